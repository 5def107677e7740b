// Stand-in for the maker's kernel SDK database com.cyrizo.android.kernel.db.KernelDatabase (the SDK
// can't be had): a Room database holding the fetched content in its "content" table.
package com.cyrizo.android.kernel.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.cyrizo.android.kernel.db.dao.ContentDao;
import com.cyrizo.android.kernel.models.Content;

@Database(entities = {Content.class}, version = 1, exportSchema = false)
public abstract class KernelDatabase extends RoomDatabase {
    private static final String NAME = "cyrizo_kernel.db";
    private static KernelDatabase instance;
    private static Context instanceContext;

    public abstract ContentDao contentDao();

    /** One database per application; a new application (e.g. the next test) gets its own. */
    public static synchronized KernelDatabase getDatabase(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instanceContext != applicationContext) {
            instance = Room.databaseBuilder(applicationContext, KernelDatabase.class, NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
            instanceContext = applicationContext;
        }
        return instance;
    }
}

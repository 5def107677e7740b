// Stand-in for the maker's SDK class com.cyrizo.internal.db.CommonsDatabase (the SDK can't be
// had): a Room database of the signed-in users and the caching entries.
package com.cyrizo.internal.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.cyrizo.commons.library.models.User;

@Database(entities = {User.class, CachingEntry.class}, version = 1, exportSchema = false)
public abstract class CommonsDatabase extends RoomDatabase {
    private static final String NAME = "cyrizo_commons.db";
    private static CommonsDatabase instance;
    private static Context instanceContext;

    public abstract UserDao userDao();

    public abstract CachingEntryDAO cachingEntryDAO();

    /** One database per application; a new application (e.g. the next test) gets its own. */
    public static synchronized CommonsDatabase getDatabase(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instanceContext != applicationContext) {
            instance = Room.databaseBuilder(applicationContext, CommonsDatabase.class, NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
            instanceContext = applicationContext;
        }
        return instance;
    }
}

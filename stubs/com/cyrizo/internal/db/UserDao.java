// Stand-in for the maker's SDK user DAO of com.cyrizo.internal.db (the SDK can't be had): the
// users of CommonsDatabase and the active one.
package com.cyrizo.internal.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.cyrizo.commons.library.models.User;

@Dao
public interface UserDao {
    /** The user of the current session, null when nobody is connected. */
    @Query("SELECT * FROM users WHERE active = 1 LIMIT 1")
    User getActiveUser();

    @Query("SELECT * FROM users WHERE id = :id LIMIT 1")
    User getById(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Query("UPDATE users SET active = 0")
    void deactivateAll();
}

// Stand-in for the maker's SDK class com.cyrizo.internal.db.CachingEntryDAO (the SDK can't be
// had): the caching entries of CommonsDatabase, read by cache key in sequence order.
package com.cyrizo.internal.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface CachingEntryDAO {
    @Query("SELECT * FROM caching_entries WHERE cachingKey = :key ORDER BY sequence")
    List<CachingEntry> getByKey(String key);

    @Query("SELECT contentId FROM caching_entries WHERE cachingKey = :key ORDER BY sequence")
    List<String> getIdsByCachingKey(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<CachingEntry> entries);

    @Query("DELETE FROM caching_entries WHERE cachingKey = :key")
    void deleteByKey(String key);
}

// Stand-in for the maker's kernel SDK DAO com.cyrizo.android.kernel.db.dao.ContentDao (the SDK
// can't be had): the "content" table of KernelDatabase, read with the caller's own SQL.
package com.cyrizo.android.kernel.db.dao;

import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.RawQuery;
import android.arch.persistence.room.Update;

import com.cyrizo.android.kernel.models.Content;

import java.util.List;

@Dao
public interface ContentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Content> contents);

    @Update
    void update(Content content);

    /** Rows of the content table the query selects (SELECT * FROM content ...). */
    @RawQuery
    List<Content> getRaw(SupportSQLiteQuery query);

    /** The single number the query selects (SELECT COUNT(*) FROM content ...). */
    @RawQuery
    long getCountRaw(SupportSQLiteQuery query);
}

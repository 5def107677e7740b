// Stand-in for the maker's SDK caching entry of com.cyrizo.internal.db (the SDK can't be had): one
// content id stored under a cache key, at its position (sequence) in the cached result.
package com.cyrizo.internal.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;

@Entity(tableName = "caching_entries", primaryKeys = {"cachingKey", "contentId"})
public class CachingEntry {
    @NonNull
    public String cachingKey = "";
    @NonNull
    public String contentId = "";
    public int sequence;

    public CachingEntry() {
    }

    @Ignore
    public CachingEntry(@NonNull String cachingKey, @NonNull String contentId, int sequence) {
        this.cachingKey = cachingKey;
        this.contentId = contentId;
        this.sequence = sequence;
    }
}

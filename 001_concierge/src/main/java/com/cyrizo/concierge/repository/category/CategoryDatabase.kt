/*
 * Room database holding only the Category table, with one instance kept for the whole process.
 * getInstance builds it on the first call, under a lock, and returns that same object afterwards.
 * destroyInstance clears the reference, so the next call builds a new one.
 */
package com.cyrizo.concierge.repository.category

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.cyrizo.concierge.models.Category

@Database(entities = [Category::class], version = 1)
abstract class CategoryDatabase: RoomDatabase() {
    abstract fun categoryDao(): CategoryDao

    companion object {
        /**
         * Volatile, and checked again inside the lock, so two threads never each build a database.
         */
        @Volatile
        var INSTANCE: CategoryDatabase? = null

        fun getInstance(context: Context, debug: Boolean = false): CategoryDatabase? {
            if (INSTANCE == null) {
                synchronized(CategoryDatabase::class) {
                    if (INSTANCE == null) with(
                        Room.databaseBuilder(
                        context, CategoryDatabase::class.java, "cyrizo-categories-db")
                    ) {
                        // Lets Room run queries on the main thread, which it otherwise rejects.
                        // The flag is only read when the instance is built, so it is ignored once
                        // INSTANCE exists.
                        if (debug) {
                            allowMainThreadQueries()
                        }
                        INSTANCE = build()
                    }
                }
            }
            return INSTANCE
        }

        fun destroyInstance() {
            INSTANCE = null
        }
    }
}

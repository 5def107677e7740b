/*
 * Room data-access object for the stored categories, whose getAll exposes the table as LiveData
 * that can be observed.
 */
package com.cyrizo.concierge.repository.category

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.cyrizo.concierge.models.Category

@Dao
abstract class CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(categories: List<Category>)

    @Transaction
    open fun deleteAndInsertTransaction(insertCategories: List<Category>) {
        // Runs in one transaction with the insert, so if the insert fails the delete is rolled
        // back too and the old rows stay.
        deleteAll()
        insert(insertCategories)
    }

    @Query("SELECT * from category")
    abstract fun getAll(): LiveData<List<Category>>

    @Query("DELETE from category")
    abstract fun deleteAll(): Int
}

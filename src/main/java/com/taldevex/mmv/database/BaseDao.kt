/*
 * Generic Room DAO contract that each entity DAO extends to get single-row and batch insert,
 * update and delete as suspend calls on the table for T.
 */
package com.taldevex.mmv.database

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReplace(items: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReplace(item: T)

    /**
     * Rows whose key already exists are skipped and keep their stored values, unlike
     * insertReplace, which overwrites them.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIgnore(item: List<T>)

    @Update
    suspend fun update(items: List<T>)

    @Update
    suspend fun update(item: T)

    @Delete
    suspend fun delete(items: List<T>)

    @Delete
    suspend fun delete(item: T)
}

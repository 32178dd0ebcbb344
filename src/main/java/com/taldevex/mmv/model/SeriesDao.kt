/*
 * Room queries over the series table. Flow methods re-emit when the table changes, suspend methods
 * return a single snapshot, and the deletes remove rows by id, by tag or all at once.
 */
package com.taldevex.mmv.model

import androidx.room.Dao
import androidx.room.Query
import com.taldevex.mmv.database.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SeriesDao : BaseDao<Series> {
    @Query("SELECT * FROM series")
    abstract fun getAll(): Flow<List<Series>>

    @Query("SELECT * FROM series")
    abstract suspend fun getAllSync(): List<Series>

    @Query("SELECT COUNT(*) FROM series")
    abstract suspend fun getAllCount(): Int

    @Query("SELECT id FROM series")
    abstract suspend fun getAllIds(): List<String>

    /**
     * Matches any listed tag; an empty list matches no rows.
     */
    @Query("SELECT * FROM series WHERE tag IN (:tags)")
    abstract fun getByTags(tags: List<String>): Flow<List<Series>>

    @Query("SELECT * FROM series WHERE id IN (:ids)")
    abstract suspend fun getByIds(ids: List<String>): List<Series>


    /**
     * Returns the first row with this id, or null if none exists.
     */
    @Query("SELECT * FROM series WHERE id IS :id LIMIT 1")
    abstract suspend fun getById(id: String): Series?

    @Query("DELETE FROM series WHERE id IN  (:ids)")
    abstract suspend fun deleteForIDs(ids: List<String>)

    @Query("DELETE FROM series WHERE tag IN  (:tags)")
    abstract suspend fun deleteForTags(tags: List<String>)

    /**
     * Removes every row whatever its tag or id.
     */
    @Query("DELETE FROM series")
    abstract suspend fun deleteAll()
}

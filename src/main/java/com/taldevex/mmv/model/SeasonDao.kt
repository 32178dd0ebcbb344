/*
 * Room queries over the seasons table: a live list and per-series reads ordered by seriesId and
 * then seasonOrder, a lookup by id, and a bulk delete.
 */
package com.taldevex.mmv.model

import androidx.room.Dao
import androidx.room.Query
import com.taldevex.mmv.database.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SeasonDao: BaseDao<Season> {

    /**
     * Seasons with a null seasonOrder sort first within their series, because SQLite orders NULL
     * lowest.
     */
    @Query("SELECT * FROM seasons s ORDER BY s.seriesId, s.seasonOrder")
    abstract fun getAll(): Flow<List<Season>>

    @Query("SELECT * FROM seasons s WHERE s.seriesId = :id ORDER BY s.seriesId, s.seasonOrder")
    abstract suspend fun getForSeries(id: String): List<Season>

    @Query("SELECT * FROM seasons s WHERE s.id = :id")
    abstract suspend fun getById(id: String): Season?

    @Query("DELETE FROM seasons")
    abstract suspend fun deleteAll()
}

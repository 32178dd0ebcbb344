/*
 * Room queries over the episodes table: live and one-shot reads ordered by season and then episode
 * number, lookups by id, a bulk delete, and a movie query joined with series.
 */
package com.taldevex.mmv.model

import androidx.room.Dao
import androidx.room.Query
import com.taldevex.mmv.database.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
abstract class EpisodeDao: BaseDao<Episode> {

    /**
     * Room emits the list again whenever the episodes table changes.
     */
    @Query("SELECT * FROM episodes e ORDER BY e.seasonId, e.episodeOrder")
    abstract fun getAll(): Flow<List<Episode>>

    @Query("SELECT * FROM episodes e ORDER BY e.seasonId, e.episodeOrder")
    abstract suspend fun getAllSync(): List<Episode>

    @Query("SELECT * FROM episodes e WHERE e.seasonId = :id ORDER BY e.seasonId, e.episodeOrder")
    abstract suspend fun getForSeason(id: String): List<Episode>

    @Query("SELECT * FROM episodes e WHERE e.id IN (:ids)")
    abstract fun getByIds(ids: List<String>): Flow<List<Episode>>

    @Query("SELECT * FROM episodes e WHERE e.id = :id")
    abstract suspend fun getById(id: String): Episode?

    @Query("DELETE FROM episodes")
    abstract suspend fun deleteAll()

    /**
     * Matches episodes whose seasonId holds a series id rather than a season id, keeping only
     * series flagged isMovie.
     */
    @Query("SELECT ep.* FROM episodes ep INNER JOIN series s ON ep.seasonId = s.id AND s.isMovie = 1")
    abstract suspend fun getMovies(): List<Episode>
}

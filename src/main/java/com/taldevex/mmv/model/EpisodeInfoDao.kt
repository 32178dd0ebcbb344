/*
 * DAO for playback positions: the BaseDao calls plus a delete of every row.
 */
package com.taldevex.mmv.model

import androidx.room.Dao
import androidx.room.Query
import com.taldevex.mmv.database.BaseDao

@Dao
abstract class EpisodeInfoDao: BaseDao<EpisodeInfo> {

    @Query("DELETE FROM episode_info")
    abstract suspend fun deleteAll()

}

/*
 * Stores one playback position per episode id, which is the primary key.
 */
package com.taldevex.mmv.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "episode_info")
data class EpisodeInfo(
    @PrimaryKey
    val episodeId: String,
    val videoPosition: Int
)

/*
 * Room entity and Gson model for one episode, linked to its parent by seasonId and ordered within
 * it by episodeOrder. Equality adds the shown fields to MediaItem's id check, and hashCode mixes
 * the same fields in the same order, so equal episodes hash alike.
 */
package com.taldevex.mmv.model

import androidx.room.Entity
import com.google.gson.annotations.SerializedName

@Entity(tableName = "episodes")
class Episode(
    @SerializedName("parent_id")
    val seasonId: String,
    @SerializedName("duration")
    val duration: Float,
    @SerializedName("locked")
    val locked: Boolean,
    @SerializedName("episode_number")
    val episodeOrder: Int,
    val videoPosition: Int?
) : MediaItem() {

    // Duration is in seconds; this is in milliseconds
    val videoDuration: Int
        get() = (duration * 1000).toInt()

    /**
     * videoPosition and duration are left out, so two episodes that differ only in playback
     * progress compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other) && (other as? Episode)?.let {
            it.locked == locked &&
            it.name == name &&
            it.thumbnailLandscape == thumbnailLandscape &&
            it.episodeOrder == episodeOrder
        } ?: false
    }

    override fun hashCode(): Int {
        return super.hashCode().let {
            result ->
            result * 31 + locked.hashCode()
        }.let {
            result ->
            result * 31 + name.hashCode()
        }.let {
            result ->
            result * 31 + thumbnailLandscape.hashCode()
        }.let {
            result ->
            result * 31 + episodeOrder
        }
    }
}

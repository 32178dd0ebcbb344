/*
 * Room entity and Gson model for a season, linked to its series by seriesId.
 */
package com.taldevex.mmv.model

import androidx.room.Entity
import androidx.room.Ignore
import com.google.gson.annotations.SerializedName

@Entity(tableName = "seasons")
class Season(
    @SerializedName("parent_id")
    val seriesId: String,
    @SerializedName("season_number")
    val seasonOrder: Int?
): MediaItem() {

    /**
     * Not a column; stays null until code sets it.
     */
    @Ignore
    var episodes: List<Episode>? = null
}

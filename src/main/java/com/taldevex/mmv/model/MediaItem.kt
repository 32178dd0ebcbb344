/*
 * Base for episodes and seasons: holds the fields both read from JSON and both store, keyed by id,
 * and defines identity by id alone.
 */
package com.taldevex.mmv.model

import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

open class MediaItem(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("thumbnails")
    var thumbnails: Thumbnail = Thumbnail(),
    @SerializedName("position")
    var position: Int = 0
) {
    /**
     * Declared outside the constructor, so Room and Gson set it after construction; each subclass
     * table uses it as its primary key.
     */
    @PrimaryKey
    @SerializedName("id")
    var id: String = ""

    val thumbnailPortrait: String
        get() = thumbnails.mediumPortrait

    val thumbnailSquare: String
        get() = thumbnails.mediumSquare

    val thumbnailLandscape: String
        get() = thumbnails.mediumLandscape

    override fun equals(other: Any?): Boolean {
        return (other as? MediaItem)?.let {
            it.id == id
        } ?: false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}

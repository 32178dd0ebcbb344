/*
 * Describes a series that Gson reads from JSON and Room stores in the series table, indexed by
 * tag. Seasons and the private flag are not Room columns.
 */
package com.taldevex.mmv.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import com.google.gson.annotations.SerializedName

@Entity(
    tableName = "series",
    indices = [
        Index("tag")
    ]
)
class Series(
    @SerializedName("tag") val tag: String,
    @SerializedName("language") val language: String,
    @SerializedName("languages") val availableLanguages: List<SeriesLanguage>,
    val preferredLanguage: String?
) : MediaItem() {

    /**
     * Room ignores this, so it is null after a row loads until code sets it.
     */
    @Ignore
    var seasons: List<Season>? = null

    /**
     * Set by the server for a series that is not listed publicly. Not a Room column.
     */
    @Ignore
    @SerializedName("is_private")
    private var privateSeries: Boolean = false

    fun isPrivate(): Boolean = privateSeries

    /**
     * Needs the parent check plus matching name, description, thumbnails and preferred language;
     * tag, languages, seasons and privacy are not compared.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other) && (other as? Series)?.let { it.name == name && it.description == description && it.thumbnails == thumbnails && it.preferredLanguage == preferredLanguage } ?: false
    }

    /**
     * Hashes the same fields equals compares, so equal series share a hash.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + thumbnails.hashCode()
        result = 31 * result + (preferredLanguage?.hashCode() ?: 0)
        return result
    }
}

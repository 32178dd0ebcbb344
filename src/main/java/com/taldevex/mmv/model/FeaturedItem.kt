package com.taldevex.mmv.model

import androidx.room.Entity

/**
 * Keyed by id and seriesTag together, so one id can appear once per tag.
 */
@Entity(tableName = "featured", primaryKeys = ["id", "seriesTag"])
data class FeaturedItem(
    val id: String,
    val seriesTag: String?,
    val value: Boolean
)

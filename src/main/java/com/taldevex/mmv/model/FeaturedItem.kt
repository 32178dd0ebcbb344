package com.taldevex.mmv.model

import androidx.room.Entity

/**
 * Keyed by id alone, as seriesTag may be null, so one id appears once.
 */
@Entity(tableName = "featured", primaryKeys = ["id"])
data class FeaturedItem(
    val id: String,
    val seriesTag: String?,
    val value: Boolean
)

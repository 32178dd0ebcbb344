/*
 * Maps each tag to one chosen language, since tag is the primary key.
 */
package com.taldevex.mmv.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "preferred_language")
data class PreferredLanguage(
    @PrimaryKey
    val tag: String,
    val language: String
)

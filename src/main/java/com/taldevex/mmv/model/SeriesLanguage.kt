/*
 * Pairs a language with the id of the series in it.
 */
package com.taldevex.mmv.model

import com.google.gson.annotations.SerializedName

data class SeriesLanguage(
    @SerializedName("language") val language: String,
    @SerializedName("id") val seriesId: String,
)

/*
 * Six image strings keyed by size (medium, large) and aspect (16:9, 1:1, 2:3); all default to
 * empty.
 */
package com.taldevex.mmv.model

import com.google.gson.annotations.SerializedName

data class Thumbnail(
    @SerializedName("medium_16_9") var mediumLandscape: String = "",
    @SerializedName("large_16_9") var largeLandscape: String = "",
    @SerializedName("medium_1_1") var mediumSquare: String = "",
    @SerializedName("large_1_1") var largeSquare: String = "",
    @SerializedName("medium_2_3") var mediumPortrait: String = "",
    @SerializedName("large_2_3") var largePortrait: String = "",
)

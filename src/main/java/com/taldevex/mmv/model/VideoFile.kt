/*
 * One video file; duration has no SerializedName and defaults to 0.
 */
package com.taldevex.mmv.model

import com.google.gson.annotations.SerializedName

data class VideoFile(
    @SerializedName("url") val uri: String,
    @SerializedName("quality") val quality: String,
    @SerializedName("mime_type") val mimeType: String,
    var duration: Long = 0L
)

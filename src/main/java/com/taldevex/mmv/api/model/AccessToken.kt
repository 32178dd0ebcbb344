/*
 * Parses a JSON reply carrying an access token, an API token and a nested AccessStatus.
 */
package com.taldevex.mmv.api.model

import com.google.gson.annotations.SerializedName

data class AccessToken(
        @SerializedName("access") val accessToken: String,
        @SerializedName("api_token") val apiToken: String,
        @SerializedName("status") val status: AccessStatus
)

/*
 * Carries the AccessStatus fields plus both tokens in one flat JSON object. autoRenewable is true
 * only when purchase_type is exactly "recurring", and the match is case-sensitive.
 */
package com.taldevex.mmv.api.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class AccessTokenRefresh(
        @SerializedName("access") val hasAccess: Boolean,
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("api_token") val apiToken: String,
        @SerializedName("expiry") val expiry: Date,
        @SerializedName("purchase_type") private val purchaseType: String) {

    val autoRenewable: Boolean
        get() = purchaseType == "recurring"
}

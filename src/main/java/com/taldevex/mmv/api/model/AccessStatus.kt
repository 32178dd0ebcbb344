/*
 * Holds the access state parsed from JSON. autoRenewable is true only when purchase_type equals
 * "recurring".
 */
package com.taldevex.mmv.api.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class AccessStatus(
        @SerializedName("access") val hasAccess: Boolean,
        @SerializedName("expiry") val expiry: Date,
        @SerializedName("purchase_type") private val purchaseType: String) {

    val autoRenewable: Boolean
        get() = purchaseType == "recurring"
}

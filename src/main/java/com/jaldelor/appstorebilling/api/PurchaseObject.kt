package com.jaldelor.appstorebilling.api

import com.jaldelor.airgutils.periodToMillis
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Subset of the data of a store purchase
 */
data class PurchaseObject(
        /**
         * True signifies the subscription is auto renewing
         */
        @Expose
        @SerializedName("auto_renewing")
        val isAutoRenewing: Boolean? = null,

        /**
         * The package that produced the purchase
         */
        @Expose
        @SerializedName("package_name")
        val packageName: String,

        /**
         * The product type -- generally set to "subscription",
         * but also could be set to "inapp" for one time items
         */
        @Expose
        @SerializedName("item_type")
        val productType: String? = null,

        /**
         * The purchase token
         */
        @Expose
        @SerializedName("purchase_token")
        val purchaseToken: String? = null,

        /**
         * The purchase state: purchased, canceled or pending
         */
        @Expose
        @SerializedName("purchase_state")
        val purchaseState: Int? = null,

        /**
         * The order ID produced for the purchase
         */
        @Expose
        @SerializedName("order_id")
        val orderId: String? = null,

        /**
         * The product ID of the subscription package
         */
        @Expose
        @SerializedName("product_id")
        val sku: String? = null,

        /**
         * Local time this purchase was made
         */
        @Expose
        @SerializedName("purchase_time")
        val purchaseTime: Long? = null,

        /**
         * Signature of the purchase
         */
        @Expose
        @SerializedName("purchase_signature")
        val signature: String? = null,

        /**
         * The currency code of the purchase, example: USD
         */
        @Expose
        @SerializedName("currency_code")
        val iso: String? = null,

        /**
         * The value of the currency purchase
         */
        @Expose
        @SerializedName("currency_value")
        val amount: Float? = null,

        /**
         * Duration of the trial as a period string, e.g. "P7D"
         */
        private val freeTrialPeriod: String = "") {

    /**
     * The trial period converted to ms.
     */
    val trialPeriodLength: Long
        get() = periodToMillis(freeTrialPeriod)
}

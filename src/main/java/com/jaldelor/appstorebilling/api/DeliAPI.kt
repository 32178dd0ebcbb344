/*
 * Builds the Retrofit client for the subscription server and defines the JSON models its replies
 * map to. The overridden properties supply the context, Gson converter and base URL that BaseAPI
 * declares, and api creates a Deli proxy from the inherited retrofitBuilder.
 */
package com.jaldelor.appstorebilling.api

import android.content.Context
import com.jaldelor.airgutils.BaseAPI
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * REST Client for the subscription server APIs
 *
 * @param context Application context
 */
@Suppress("unused")
class DeliAPI(private val context: Context) : BaseAPI() {

    /**
     * Reply to validateSubscription; exiresAt may be null and is parsed with the converter's date
     * pattern, not as epoch seconds.
     */
    data class SubscriptionResult(
            @SerializedName("access_token")val token: String,
            @SerializedName("expires_at") val exiresAt: Date?,
            @SerializedName("has_access") val hasAccess: Boolean,
            @SerializedName("in_free_trial") val inFreeTrial: Boolean,
            @SerializedName("subscribed") val subscrbed: Boolean)

    data class AccessStatus(@SerializedName("access") val hasAccess: Boolean,
                            @SerializedName("expiry") @JsonAdapter(LongDateTypeAdapter::class) val expiry: Date,
                            @SerializedName("purchase_type") private val purchaseType: String) {
        /**
         * True only when purchase_type is exactly "recurring"; any other value, including a
         * different casing, gives false.
         */
        val autoRenewable: Boolean
            get() {
                return purchaseType == "recurring"
            }
    }

    data class AccessTokenRefresh(
            @SerializedName("access") val hasAccess: Boolean,
            @SerializedName("access_token") val accessToken: String,
            @SerializedName("api_token") val apiToken: String,
            @JsonAdapter(LongDateTypeAdapter::class)
            @SerializedName("expiry") val expiry: Date,
            @SerializedName("purchase_type") private val purchaseType: String) {
        val autoRenewable: Boolean
            get() {
                return purchaseType == "recurring"
            }
    }

    /**
     * Here the "access" key holds the token string, while AccessTokenRefresh reads the same key as
     * a Boolean.
     */
    data class AccessToken(
            @SerializedName("access")  val accessToken: String,
            @SerializedName("api_token") val apiToken: String,
            @SerializedName("status")  val status: AccessStatus
    )


    override val gsonConverter: Gson get() {
        return GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSSZ")
                .create()
    }

    override val appContext: Context get() = context

    override val baseUrl: String
        get() = "https://subscriptions.example/1/"


    /**
     * Each read calls build() and create() again, returning a fresh proxy.
     */
    val api: Deli
        get() = retrofitBuilder.build().create(Deli::class.java)
}

/*
 * Declares the Retrofit endpoints of the subscription server; each method returns an unexecuted
 * Call, so the caller picks execute() or enqueue().
 */
package com.jaldelor.appstorebilling.api

import com.jaldelor.appstorebilling.api.DeliAPI.AccessToken
import com.jaldelor.appstorebilling.api.DeliAPI.AccessTokenRefresh
import com.jaldelor.appstorebilling.api.DeliAPI.SubscriptionResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Subscription APIs
 *
 * Provides a means to validate and retrieve subscription validity and access tokens
 */
interface Deli {
    /**
     * Sends the purchase as the JSON request body to be validated.
     */
    @POST("auth/app/gp")
    fun validateSubscription(@Body purchase: PurchaseObject)
            : Call<SubscriptionResult>

    /**
     * Exchanges a transfer token, placed in the path, for an AccessToken; project goes in the
     * query string.
     */
    @GET("transfer/{token}")
    fun getAccessToken(@Path(value = "token") transferToken: String, @Query("project") project: String)
            : Call<AccessToken>

    /**
     * Unlike getAccessToken, project is a path segment here, placed before the token.
     */
    @GET("subscription/{project}/{token}")
    fun refreshToken(@Path(value = "token") accessToken: String, @Path("project") project: String)
            : Call<AccessTokenRefresh>
}

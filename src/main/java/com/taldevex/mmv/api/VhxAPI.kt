/*
 * Configures the HTTP client for the Vhx endpoints on top of BaseAPI, supplying the base URL, the
 * Gson converter and the app context. The API token lives in app preferences. Setting it saves it
 * and emits it on tokenUpdated, and addHeaders reads it again on every request.
 */
package com.taldevex.mmv.api

import android.content.Context
import com.jaldelor.airgutils.BaseAPI
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.taldevex.mmv.MMVApplication
import io.reactivex.subjects.PublishSubject
import okhttp3.HttpUrl
import okhttp3.Request

object VhxAPI : BaseAPI() {

    private const val API_TOKEN_KEY = "mmv_api_token"

    val tokenUpdated: PublishSubject<String> = PublishSubject.create()

    /**
     * Returns an empty string when nothing is stored, and addHeaders then sends no token.
     */
    var apiToken: String
        get() = MMVApplication.preferences.getString(API_TOKEN_KEY, null) ?: ""
        set(token) {
            MMVApplication.preferences.edit().putString(API_TOKEN_KEY, token).apply()
            tokenUpdated.onNext(token)
        }

    override val appContext: Context
        get() = MMVApplication.instance.applicationContext

    private val gson: Gson by lazy {
        GsonBuilder().create()
    }

    override val gsonConverter: Gson
        get() = gson

    override val baseUrl: String
        get() = "https://videos.example/api/2/"

    override fun addHeaders(requestBuilder: Request.Builder) {
        super.addHeaders(requestBuilder)

        if (apiToken.length > 0)
            requestBuilder.header("x-api-key", apiToken)
    }

    override fun addQueries(urlBuilder: HttpUrl.Builder) {
        super.addQueries(urlBuilder)
    }

    /**
     * Builds a new Retrofit service on every access instead of caching one.
     */
    val api: Vhx
        get() = retrofitBuilder.build().create(Vhx::class.java)
}

package com.jaldelor.airgutils

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.security.KeyStore
import java.util.Locale
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the app's REST clients: a Retrofit builder on the subclass's base URL and Gson converter,
 * with hooks that add headers and query parameters to every request.
 *
 * The system property [SERVER_PROPERTY] (for example "http://127.0.0.1:8080") replaces the scheme,
 * host and port of [baseUrl] and keeps its path, so the clients can be pointed at another server.
 */
abstract class BaseAPI {
    abstract val baseUrl: String
    abstract val appContext: Context
    abstract val gsonConverter: Gson

    open fun addHeaders(requestBuilder: Request.Builder) {
        requestBuilder.header("User-Agent", userAgent)
        requestBuilder.header("Accept-Language", localeLanguage)
    }

    open fun addQueries(urlBuilder: HttpUrl.Builder) {}

    val userAgent: String
        get() {
            val version = try {
                appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            return "${appContext.packageName}/${version ?: "0"} (Linux; Android ${Build.VERSION.RELEASE})"
        }

    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        return manager?.activeNetworkInfo?.isConnected == true
    }

    private val serverUrl: String
        get() {
            val server = System.getProperty(SERVER_PROPERTY)?.takeIf { it.isNotEmpty() } ?: return baseUrl
            val target = server.toHttpUrl()
            return baseUrl.toHttpUrl().newBuilder()
                .scheme(target.scheme).host(target.host).port(target.port)
                .build().toString()
        }

    val retrofitBuilder: Retrofit.Builder
        get() {
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request()
                    val url = request.url.newBuilder().also { addQueries(it) }.build()
                    val builder = request.newBuilder().url(url)
                    addHeaders(builder)
                    chain.proceed(builder.build())
                }
                .build()
            return Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(client)
                // Callbacks run on the main thread, as Retrofit does on Android by itself.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create(gsonConverter))
        }

    companion object {
        const val SERVER_PROPERTY = "mmv.server"

        /** The device language, such as "en". */
        val localeLanguage: String
            get() = Locale.getDefault().language

        /** The platform's default trust manager. */
        val trustManager: X509TrustManager? by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
        }
    }
}

/*
 * Sets up the application: on creation it tries to update the security provider, sends otherwise
 * unhandled Rx errors to the log, enables vector resources for AppCompat, publishes the instance
 * and installs a Coil image loader on a TLS 1.2 OkHttp client. The companion exposes that instance
 * and app-wide shared preferences, and both work only after onCreate has set instance. Two
 * top-level helpers pick a TV or mobile activity for an Intent and pass non-network exceptions to
 * Crashlytics.
 */
package com.taldevex.mmv

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import coil.Coil
import coil.ImageLoader
import com.jaldelor.airgutils.BaseAPI
import com.jaldelor.airgutils.Tls12SocketFactory
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import io.reactivex.plugins.RxJavaPlugins
import java.util.Optional
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration.UI_MODE_TYPE_TELEVISION
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@Keep
class MMVApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        installTls12()

        // Without a global handler RxJava rethrows undeliverable errors and crashes the app; here
        // they are only logged, with fallback text when the message is null.
        RxJavaPlugins.setErrorHandler { e ->
            Log.e(
                "MMVApplication", Optional.ofNullable(e.localizedMessage)
                .orElse("Unhandled exception")) }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Set before initImageLoader and before any use of the companion; reading instance earlier
        // throws UninitializedPropertyAccessException.
        instance = this

        initImageLoader()
    }

    private fun initImageLoader() {

        // Initialized with null arguments, so the platform's default key managers, trust managers
        // and random source are used.
        val sc = SSLContext.getInstance("TLSv1.2")
        sc.init(null, null, null)

        // Keeps up to five idle connections for five minutes; BaseAPI.trustManager must be
        // non-null here, or the !! throws.
        val okHttpClient = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(5, 5, TimeUnit.MINUTES))
            .sslSocketFactory(Tls12SocketFactory(sc.socketFactory), BaseAPI.trustManager!!)
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()

        // Lets Coil use a quarter of the available memory for its cache and crossfades loaded
        // images.
        ImageLoader.Builder(this.applicationContext)
            .availableMemoryPercentage(0.25)
            .crossfade(true)
            .okHttpClient(okHttpClient)
            .build().apply {
                Coil.setImageLoader(this)
            }
    }

    private fun installTls12() {
        try {

            // Updates the security provider through Google Play services when needed; a repairable
            // failure posts a notification the user can act on.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {

            GoogleApiAvailability.getInstance().showErrorNotification(this, e.connectionStatusCode)
        } catch (e: GooglePlayServicesNotAvailableException) {
        }
    }

    companion object {
        private const val LOG_TAG: String = "MMVApp"

        lateinit var instance: MMVApplication
            private set

        val preferences: SharedPreferences
            get() {
                val ctx = instance.applicationContext
                // The preferences file is named after the package and is private to this app.
                return ctx.getSharedPreferences(ctx.packageName, Context.MODE_PRIVATE)
            }
    }
}

fun Context.getActivityIntent(classMobile: Class<*>, classTV: Class<*>): Intent{
    val uiModeManager = ContextCompat.getSystemService( this, UiModeManager::class.java )
    // A missing UiModeManager counts as non-TV, so the mobile class is used.
    val activityClass = if ( uiModeManager?.currentModeType == UI_MODE_TYPE_TELEVISION ) {
        classTV
    } else {
        classMobile
    }
    return Intent(this, activityClass)
}

fun FirebaseRecordException(ex: Throwable?) {
    // Unknown-host errors, timeouts and refused connections are not reported, and any failure
    // inside Crashlytics itself is swallowed.
    if (ex != null && ex !is UnknownHostException && ex !is SocketTimeoutException && ex !is ConnectException) {
        try {
            FirebaseCrashlytics.getInstance().recordException(ex)
        } catch ( _: Throwable ) {

        }
    }
}

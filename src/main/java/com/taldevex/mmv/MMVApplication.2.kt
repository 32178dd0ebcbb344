package com.taldevex.mmv

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration.UI_MODE_TYPE_TELEVISION

import androidx.core.content.ContextCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Returns an intent for classTV only when the UI mode is television. A missing UiModeManager falls
 * back to classMobile.
 */
fun Context.getActivityIntent(classMobile: Class<*>, classTV: Class<*>): Intent{
    val uiModeManager = ContextCompat.getSystemService( this, UiModeManager::class.java )
    val activityClass = if ( uiModeManager?.currentModeType == UI_MODE_TYPE_TELEVISION ) {
        classTV
    } else {
        classMobile
    }
    return Intent(this, activityClass)
}

fun FirebaseRecordException(ex: Throwable?) {
    // Null and connectivity exceptions are not reported. Failures inside Crashlytics are
    // swallowed, so this never throws.
    if (ex != null && ex !is UnknownHostException && ex !is SocketTimeoutException && ex !is ConnectException) {
        try {
            FirebaseCrashlytics.getInstance().recordException(ex)
        } catch ( _: Throwable ) {

        }
    }
}

/*
 * Supplies the Cast framework with its options: a receiver application ID and media options whose
 * notification tap and expanded controller both open RemoteControlActivity.
 */
package com.taldevex.mmv

import android.content.Context
import androidx.annotation.Keep
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.taldevex.mmv.ui.media.RemoteControlActivity

/**
 * Kept from shrinking because the Cast framework finds this provider by its class name.
 */
@Keep
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {

        val notificationOptions = NotificationOptions.Builder()
                // RemoteControlActivity is opened when the user taps on the notification.
                .setTargetActivityClassName(RemoteControlActivity::class.java.name)
                .build()


        val mediaOptions = CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(RemoteControlActivity::class.java.name)
                .build()

        return CastOptions.Builder()
                .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    /**
     * Null means no session providers beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}

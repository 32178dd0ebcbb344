/*
 * Describes an alert for the user: a title, a message, an image, the OK button text and an
 * optional action for OK. The constructor defaults to a generic image and the localized OK label.
 * The companion builds three ready-made alerts, and every text and image in them comes from the
 * given context's resources.
 */
package com.taldevex.mmv.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.annotation.DrawableRes
import com.taldevex.mmv.R

/**
 * The default for okButtonText is read from context as the object is built, so context must
 * already be usable. onOK stays null unless the caller supplies an action.
 */
class AlertMessage(
    val context: Context,
    val title: String,
    val message: String,
    @DrawableRes val imageId: Int = R.drawable.img_subscription_not_found,
    val okButtonText: String = context.getString(R.string.ok),
    val onOK: (() -> Unit)? = null
) {
    companion object {
        /**
         * The OK action opens the system add-account screen, filtered to Google accounts.
         * FLAG_ACTIVITY_NEW_TASK lets the stored context start it even when that context is not an
         * activity.
         */
        fun getGoogleSignInMessage(context: Context): AlertMessage {
            return AlertMessage(
                context,
                context.getString(R.string.google_signin_title),
                context.getString(R.string.google_signin_message),
                R.drawable.img_error_sign_in,
                context.getString(R.string.signin_button),
                onOK = {
                    val intent = Intent(Settings.ACTION_ADD_ACCOUNT)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, arrayOf("com.google"))
                    context.startActivity(intent)
                }
            )
        }

        fun getNoConnectionMessage(context: Context): AlertMessage {
            return AlertMessage(
                context,
                context.getString(R.string.no_internet),
                context.getString(R.string.error_check_your_internet_connection),
                R.drawable.img_error_no_internet
            )
        }

        fun getGenericError(context: Context): AlertMessage {
            return AlertMessage(
                context,
                context.getString(R.string.server_error),
                context.getString(R.string.dont_worry_retry_later),
                R.drawable.img_error_something_went_wrong
            )
        }
    }
}

/*
 * Launches AlertPopup with the alert's title, message, button text and image id as intent extras,
 * then passes its result code back unchanged. The input's onOK callback is kept on the contract
 * instance between createIntent and parseResult, so createIntent must run first.
 */
package com.taldevex.mmv.ui.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.taldevex.mmv.ui.AlertMessage

import java.io.Serializable

class ShowAlert : ActivityResultContract<AlertMessage, Int>() {
    /**
     * Each createIntent call overwrites this, so only the latest launch's callback can run.
     */
    private var onOk: (() -> Unit)? = null

    override fun createIntent(context: Context, input: AlertMessage?): Intent {
        onOk = input?.onOK
        return Intent(context, AlertPopup::class.java).apply {
            putExtra("extra_title_text", input?.title)
            putExtra("extra_message_text", input?.message)
            putExtra("extra_button_text", input?.okButtonText)
            putExtra("extra_image_id", input?.imageId as Serializable?)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        // Cancelled or other result codes skip the callback.
        if (Activity.RESULT_OK == resultCode) onOk?.invoke()
        return resultCode
    }
}

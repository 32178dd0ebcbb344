/*
 * Activity-result contract that carries its callbacks with the input. createIntent stores the
 * request's onOk and onCancel. parseResult later calls onOk with the returned intent for
 * RESULT_OK, or onCancel for any other code, and passes the raw code through.
 */
package com.taldevex.mmv.ui

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

class ShowActivity: ActivityResultContract<ActivityForResult, Int>() {
    private var onOk: ((Intent?) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override fun createIntent(context: Context, input: ActivityForResult?): Intent {
        onOk = input?.onOk
        onCancel = input?.onCancel
        // A null input clears both callbacks and launches an empty Intent.
        return input?.intent ?: Intent()
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        if (Activity.RESULT_OK == resultCode) {
            onOk?.invoke(intent)
        } else {
            onCancel?.invoke()
        }

        return resultCode
    }
}

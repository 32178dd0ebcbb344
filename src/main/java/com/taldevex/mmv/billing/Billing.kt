/*
 * Supplies BillingHandler instances through companion extensions. A handler set with
 * setMockHandler takes precedence; otherwise each call builds a new BillingHandlerFree, which
 * needs an Activity context. canPurchase is always false.
 */
package com.taldevex.mmv.billing

import android.app.Activity
import android.content.Context

import com.jaldelor.appstorebilling.BillingHandler

private var mockHandler: BillingHandler? = null
fun BillingHandler.Companion.setMockHandler(handler: BillingHandler) {
    mockHandler = handler
}
operator fun BillingHandler.Companion.get(context: Context): BillingHandler {

    val handler = mockHandler ?: BillingHandlerFree(
            context as? Activity ?:
                throw(Exception("Activity is required")))

    return handler
}

val BillingHandler.Companion.canPurchase: Boolean get() {
    return false
}

/*
 * Implements BillingHandler with no store purchase flow. The SKU is a fixed placeholder
 * subscription. The subscription check passes the app's package name to the inherited
 * verifyPurchase, together with the caller's emitter.
 */
package com.taldevex.mmv.billing

import android.app.Activity

import com.jaldelor.appstorebilling.BillingHandler
import com.jaldelor.appstorebilling.api.PurchaseObject

import io.reactivex.Single
import io.reactivex.SingleEmitter

class BillingHandlerFree(activity: Activity) : BillingHandler(activity) {

    override fun checkExistingSubscription(): Single<BillingHandler.Subscription> {
        return Single.create<BillingHandler.Subscription>({ subscriptionEmitter: SingleEmitter<BillingHandler.Subscription> ->
            val appContext = activity.application
            val packageName = appContext.getPackageName()

            // The result reaches the caller only through the emitter handed to verifyPurchase. The
            // Single that verifyPurchase returns is subscribed with an empty success handler, so
            // its value is ignored.
            verifyPurchase(PurchaseObject(packageName = packageName),
                    subscriptionEmitter, false).subscribe({})
        })
    }

    override fun getSKU(): Single<BillingHandler.Sku> {
        return Single.just(BillingHandler.Sku("n/a",  BillingHandler.Sku.Type.SUB))
    }

    override fun doPurchaseSubscription(emitter: SingleEmitter<BillingHandler.Subscription>) {

    }
}

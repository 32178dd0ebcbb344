/*
 * Drives a subscription flow: a promo screen, then an age screening screen, then a store purchase,
 * each chained through activity-result callbacks. hideContent emits true once the promo is
 * accepted and false on each path that ends the flow, so observers can mask content while it runs.
 * Rx subscriptions are added to the shared disposables.
 */
package com.taldevex.mmv.ui.media

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.jaldelor.airgutils.addTo
import com.jaldelor.appstorebilling.BillingHandler
import com.jaldelor.appstorebilling.BillingHandler.BillingError
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.billing.Subscription
import com.taldevex.mmv.billing.get
import com.taldevex.mmv.billing.canPurchase
import com.taldevex.mmv.ui.ActivityForResult
import com.taldevex.mmv.ui.AlertMessage
import com.taldevex.mmv.ui.subscription.ScreeningActivity
import com.taldevex.mmv.ui.subscription.SubscriptionPromoActivity
import com.taldevex.mmv.ui.subscription.SubscriptionSuccessPopup

import io.reactivex.subjects.PublishSubject

abstract class BrowseContentViewModel(context: Context): BaseMMVViewModel(context) {
    val hideContent = PublishSubject.create<Boolean>()

    fun showPromo(always: Boolean = false, onError: (()->Unit)? = null) {
        // Runs only while online and purchasable, and only for users without an API token unless
        // always is true; otherwise nothing happens and onError is not called.
        if ((VhxAPI.apiToken.isEmpty() || always) && VhxAPI.isOnline(context) && BillingHandler.canPurchase) {
            // The SKU value is ignored; a successful fetch just opens the promo, while a fetch
            // error calls onError.
            BillingHandler[context].getSKU().subscribe(
                { _ ->
                    activityForResultLauncher?.launch(
                        ActivityForResult(
                            Intent(context, SubscriptionPromoActivity::class.java),
                            onOk = { _ ->
                                hideContent.onNext(true)
                                adultsOnly { startSubscription() }
                            }
                        )
                    )
                },
                { onError?.invoke() }
            ).addTo(disposables)
        }
    }

    protected fun adultsOnly(onPassed:()->Unit) {
        // If the launcher is null, nothing launches and onPassed never runs.
        activityForResultLauncher?.launch(
            ActivityForResult(
                Intent(context, ScreeningActivity::class.java),
                onOk = { onPassed() },
                onCancel = { hideContent.onNext(false) }
            )
        )
    }


    private fun startSubscription() {
        BillingHandler[context].purchaseSubscription().subscribe(
            { subscription ->
                if (subscription.status == BillingHandler.Subscription.Status.ACTIVE) {
                    // Storing the token means later showPromo calls without always skip the promo.
                    VhxAPI.apiToken = subscription.apiToken
                    activityForResultLauncher?.launch(
                        ActivityForResult(
                            Intent(context, SubscriptionSuccessPopup::class.java),
                            onOk = { _ -> hideContent.onNext(false) }
                        )
                    )
                } else {
                    hideContent.onNext(false)
                }
                // Runs for every emitted subscription, active or not.
                MmvAnalytics.successfulSub(Subscription(subscription))
            },
            { error ->
                val be = (error as? BillingError)
                // Only verification failures show an alert; cancellation and other errors just
                // restore content.
                if (be?.reason == BillingError.Reason.VERIFICTION_FAILURE) {
                    alertLauncher?.launch(AlertMessage.getGenericError(context))
                }
                hideContent.onNext(false)
                // Flags whether the user cancelled; a non-billing error gives false.
                MmvAnalytics.unsuccessfulSub(be?.reason==BillingError.Reason.CANCELLED)
            }
        ).addTo(disposables)
    }
}

/*
 * Builds the subscription status screen's state and handles its single action button.
 * updateSubsctiptionStatus checks the existing subscription when BillingHandler.canPurchase allows
 * it. It stores the result and its API token, then pushes a ViewData onto updateView.
 * buttonClicked acts on that stored subscription: an active one opens the store's subscription
 * management page, an expired or missing one starts a purchase, and a null one completes done with
 * false. Because done only captures an emitter once something subscribes to it, the screen must
 * subscribe to done before any outcome can be delivered. Both Rx chains are added to disposables
 * so they end with the view model.
 */
package com.taldevex.mmv.ui.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes

import com.jaldelor.airgutils.addTo
import com.jaldelor.appstorebilling.BillingHandler
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.R
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.billing.Subscription
import com.taldevex.mmv.billing.canPurchase
import com.taldevex.mmv.billing.get
import com.taldevex.mmv.ui.AlertMessage
import com.taldevex.mmv.ui.WebViewActivity

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.subjects.BehaviorSubject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SubscriptionStatusViewModel(context: Context): BaseMMVViewModel(context) {

    /**
     * One complete screen state. date is null for the expired and not-subscribed states and an
     * empty string when purchasing is unavailable.
     */
    data class ViewData(
            @DrawableRes
            val imageId: Int,
            val status: String,
            val date: String?,
            val buttonText: String,
            val buttonVisible: Boolean
    )

    /**
     * A BehaviorSubject replays the latest ViewData, so a view that subscribes after
     * updateSubsctiptionStatus has emitted still gets the current state.
     */
    val updateView = BehaviorSubject.create<ViewData>()

    /**
     * Set only by a successful existing-subscription check. It stays at its previous value,
     * initially null, when the check fails or purchasing is unavailable, and buttonClicked
     * branches on it.
     */
    var subscription: Subscription? = null

    /**
     * Single.create runs its lambda once per subscriber, so doneEmitter belongs to the most recent
     * subscriber and stays null until something subscribes. Results sent before then are dropped
     * by the safe calls.
     */
    val done: Single<Boolean> = Single.create {
        doneEmitter = it
    }

    private var doneEmitter: SingleEmitter<Boolean>? = null

    fun updateSubsctiptionStatus() {
        val resources = context.resources
        val currentLocale = Locale.getDefault()
        // Dates come out as abbreviated month, two-digit day and four-digit year, localised to the
        // device's default locale.
        val dateFormatter = SimpleDateFormat("MMM dd, yyyy", currentLocale)

        if (BillingHandler.canPurchase) {
            AccessManager.checkExistingSubscription(context)
                    .subscribe({ subscription ->
                        this.subscription = subscription

                        // Stored on VhxAPI so that later API calls carry this subscription's
                        // token.
                        VhxAPI.apiToken = subscription.apiToken

                        when (subscription.status) {
                            BillingHandler.Subscription.Status.ACTIVE -> {
                                // Show a date either way; the wording depends on the trial and auto-renew state
                                val now = Date()
                                val trialEnd = subscription.trialEnd
                                // Trial wording needs all three conditions. A subscription flagged
                                // inFreeTrial whose trialEnd is missing or already past falls
                                // through to the expiry wording instead.
                                if (subscription.inFreeTrial && trialEnd != null && trialEnd.after(now)) {
                                    val trialEndStr = dateFormatter.format(subscription.trialEnd)
                                    updateView.onNext(ViewData(
                                            imageId = R.drawable.img_subscription_yes,
                                            status = resources.getString(R.string.free_trial_ends_at),
                                            date = trialEndStr,
                                            buttonText = resources.getString(R.string.manage),
                                            buttonVisible = subscription.canManage
                                    ))
                                } else {
                                    // A missing expiry is shown as today's date rather than
                                    // leaving the date empty.
                                    val expiry = subscription.expiry ?: Date()
                                    val expiryStr = dateFormatter.format(expiry)
                                    // Auto-renewing subscriptions read as renewing on the date;
                                    // others read as ending on it.
                                    val endStringId = if (subscription.autoRenewable) {
                                        R.string.sub_renew_on
                                    } else {
                                        R.string.subscription_ends_at
                                    }
                                    updateView.onNext(ViewData(
                                            imageId = R.drawable.img_subscription_yes,
                                            status = resources.getString(endStringId),
                                            date = expiryStr,
                                            buttonText = resources.getString(R.string.manage),
                                            buttonVisible = subscription.canManage
                                    ))
                                }
                            }

                            BillingHandler.Subscription.Status.EXPIRED -> {
                                // The button offers a purchase, with the price substituted into
                                // subscribe_button; its visibility still follows canManage.
                                updateView.onNext(ViewData(
                                        imageId = R.drawable.img_subscription_no,
                                        status = resources.getString(R.string.subscription_expired),
                                        date = null,
                                        buttonText = resources.getString(R.string.subscribe_button, subscription.price),
                                        buttonVisible = subscription.canManage
                                ))
                            }
                            BillingHandler.Subscription.Status.NONE -> {
                                updateView.onNext(ViewData(
                                        imageId = R.drawable.img_subscription_no,
                                        status = resources.getString(R.string.user_not_subscribed),
                                        date = null,
                                        buttonText = resources.getString(R.string.subscribe_button, subscription.price),
                                        buttonVisible = subscription.canManage
                                ))
                            }
                        }
                    }, {
                        // Any failure of the check shows a server error dated today with an
                        // always-visible close button. subscription is left unchanged, so a later
                        // buttonClicked acts on the previous value or on null.
                        updateView.onNext(ViewData(
                                imageId = R.drawable.img_subscription_no,
                                status = resources.getString(R.string.server_error),
                                date = dateFormatter.format(Date()),
                                buttonText = resources.getString(R.string.close),
                                buttonVisible = true
                        ))
                    }).addTo(disposables)
        } else {
            // No check is made here, and the button is hidden, so buttonClicked is not reachable
            // from the screen in this state.
            updateView.onNext(ViewData(
                    imageId = R.drawable.image_joy,
                    status = resources.getString(R.string.free_trial_ends_at),
                    date = "",
                    buttonText = "",
                    buttonVisible = false
            ))
        }
    }

    fun buttonClicked() {
        subscription?.let { subscription ->

            when (subscription.status) {
                BillingHandler.Subscription.Status.ACTIVE -> {
                    // activityLauncher comes from the base class and is null-safe, so nothing
                    // launches when it is unset.
                    activityLauncher?.launch(
                            Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/account/subscriptions/"))
                    )
                }

                BillingHandler.Subscription.Status.EXPIRED, BillingHandler.Subscription.Status.NONE -> {

                    // On success the purchase's token replaces the API token and done completes
                    // with true before the sale is logged. The analytics call receives the
                    // previously stored subscription, not the new purchase.
                    BillingHandler.get(context).purchaseSubscription()
                            .subscribe({ purchase ->
                                VhxAPI.apiToken = purchase.apiToken

                                doneEmitter?.onSuccess(true)
                                MmvAnalytics.successfulSub(subscription);
                            }, { throwable ->

                                val billingError = throwable as? BillingHandler.BillingError
                                // Only a verification failure shows the generic error alert.
                                // Cancellations and other errors are just logged, and a throwable
                                // that is not a BillingError has a null reason, so it is logged as
                                // not cancelled.
                                if (billingError?.reason == BillingHandler.BillingError.Reason.VERIFICTION_FAILURE) {
                                    alertLauncher?.launch(AlertMessage.getGenericError(context))
                                }
                                MmvAnalytics.unsuccessfulSub(
                                        billingError?.reason == BillingHandler.BillingError.Reason.CANCELLED);
                            })
                            .addTo(disposables)
                }
            }
        } ?: run {
            // With no known subscription, the screen is told the flow finished without a purchase.
            doneEmitter?.onSuccess(false)
        }
    }

    /**
     * Returns true whenever the context is an Activity, even if activityLauncher is null and
     * nothing opens. Returns false otherwise. The URL travels as the intent's data for
     * WebViewActivity.
     */
    private fun showWebActivity(url: String): Boolean {
        (context as? Activity)?.let { activity ->
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.data = Uri.parse(url)
            activityLauncher?.launch(intent)
            return true
        }

        return false
    }

    /**
     * showTerms, showPrivacy and showContact differ only in the page path, each carrying the
     * app=true query parameter.
     */
    fun showTerms() = showWebActivity("https://video.company.example/terms-and-conditions?app=true")

    fun showPrivacy() = showWebActivity("https://video.company.example/privacy-policy?app=true")

    fun showContact() = showWebActivity("https://video.company.example/contact-us?app=true")

}

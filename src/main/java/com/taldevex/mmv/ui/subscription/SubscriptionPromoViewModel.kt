/*
 * Drives a subscription promo screen. At construction it loads the product from BillingHandler and
 * then the existing subscription. It pushes a trial or no-trial ViewData to updateView, clears
 * progress, and starts a timer that cycles selectPage through the pages. subscribe() and
 * checkSubscription() end the screen by completing the dismiss Single with an Activity result
 * code. Any call made before dismiss has a subscriber does nothing, because the emitter is still
 * null.
 */
package com.taldevex.mmv.ui.subscription

import android.app.Activity
import android.content.Context
import android.text.Spannable
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.lifecycle.viewModelScope
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.fromHtml
import com.jaldelor.appstorebilling.BillingHandler
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.BuildConfig
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.R
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.billing.get
import com.taldevex.mmv.ui.ActivityForResult
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class SubscriptionPromoViewModel(context: Context) : BaseMMVViewModel(context) {
    /**
     * tryRestore is true for the expired and error views and false for the free-trial view.
     */
    data class ViewData(val title: String, val button: String, val tryRestore: Boolean, val pages: List<PageData>, val billingDetails: Spannable?)

    data class PageData(val text: String, @DrawableRes val imageId: Int)

    private var timer: Timer? = null
    private var trialDays = 0
    private var canSubscribe = false
    private var price = ""

    companion object {
        private const val pageTime = 3000L
    }

    val updateView = BehaviorSubject.create<ViewData>()
    val selectPage = PublishSubject.create<Int>()

    /**
     * The create block runs on every subscription. Each new subscriber replaces the stored
     * emitter, so only the latest one receives the result.
     */
    val dismiss: Single<Int> = Single.create { emitter ->
        dismissResultEmitter = emitter
    }
    internal var dismissResultEmitter: SingleEmitter<Int>? = null
    var selectedPage = 0

    init {
        val handler = BillingHandler[context]
        handler.getSKU().subscribe({ sku ->
            this.trialDays = sku.trialDays ?: 0
            this.price = sku.price ?: ""
            val billingDetails = getBillingDetailsText(price)
            handler.checkExistingSubscription().subscribe({ subscription ->
                trialDays = TimeUnit.MILLISECONDS.toDays(subscription.purchase?.trialPeriodLength ?: 0L).toInt()
                // Despite its name, this title is only used in the non-expired, free-trial branch.
                val noTrialTitle = context.getString(R.string.subscribe_promo_title_trial, trialDays)
                // EXPIRED offers the paid plan and restore. Every other status gets the free-trial
                // pitch.
                if (subscription.status == BillingHandler.Subscription.Status.EXPIRED) {
                    val title = context.getString(R.string.subscribe_promo_title_no_trial, price)
                    val btn = context.getString(R.string.subscribe_button, price)
                    updateView.onNext(ViewData(title, btn, true, pageData(R.array.promo_info), billingDetails))
                    MmvAnalytics.pageLoad(MmvAnalytics.Page.PromoNoTrial)
                } else {
                    updateView.onNext(ViewData(noTrialTitle, context.getString(R.string.start_free_trial), false, pageData(R.array.promo_info_trial), billingDetails))
                    MmvAnalytics.pageLoad(MmvAnalytics.Page.PromoTrial)
                }
                // Set only after a successful subscription check, so subscribe() reports
                // RESULT_CANCELED until then.
                canSubscribe = true
                progress.onNext(false)

                // Advance the promo pages every pageTime ms on the main thread
                timer = Timer(true)
                // The timer is a daemon timer, so it does not keep the process alive. The first
                // tick comes after 3000 ms and repeats every 3000 ms. It is started only on the
                // success path.
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        viewModelScope.launch(Dispatchers.Main) {
                            // pageData always returns three pages, so the index cycles 1, 2, 0, 1
                            // and so on.
                            selectedPage = (selectedPage + 1) % pageData(R.array.promo_info).size
                            selectPage.onNext(selectedPage)
                        }
                    }
                }, pageTime, pageTime)
            }, {
                // Errors fall back to the paid layout without starting the page timer.
                updateView.onNext(getErrorViewData())
                progress.onNext(false)
            }).addTo(disposables)
        }, {
            updateView.onNext(getErrorViewData())
            progress.onNext(false)
        }).addTo(disposables)
    }

    private fun getErrorViewData(): ViewData {
        // price is still empty here if the product lookup failed.
        val title = context.getString(R.string.subscribe_promo_title_no_trial, price)
        val btn = context.getString(R.string.subscribe_button, price)
        return ViewData(title, btn, true, pageData(R.array.promo_info), getBillingDetailsText(""))
    }

    private fun getBillingDetailsText(price: String): Spannable {
        val tos = context.getString(R.string.terms_service_link, BuildConfig.TERMS_URL)
        val pp =  context.getString(R.string.privacy_policy_link, BuildConfig.PRIVACY_URL)

        // Fills the billing template with the price and the two link strings, then parses the HTML
        // into a Spannable.
        val billingDetails = context.getString(R.string.google_billing_details, price, tos, pp)
        return billingDetails.fromHtml()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops ticks that would otherwise keep posting page changes after the ViewModel is
        // cleared.
        timer?.cancel()
    }

    /**
     * The array must hold at least three strings. Each string is formatted with trialDays and then
     * price.
     */
    fun pageData(@ArrayRes resId: Int): List<PageData> {
        val stringList = context.resources.getStringArray(resId)
        return listOf(
            PageData(String.format(stringList[0], trialDays, price), R.drawable.img_highlight_unlimited_watching),
            PageData(String.format(stringList[1], trialDays, price), R.drawable.img_highlight_curated_content),
            PageData(String.format(stringList[2], trialDays, price), R.drawable.img_highlight_watch_anywhere)
        )
    }

    fun subscribe() {
        // A SingleEmitter delivers only its first result, so later calls have no effect.
        dismissResultEmitter?.onSuccess(if (canSubscribe) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    fun checkSubscription() {
        progress.onNext(true)
        // The two intents differ only in the boolean flag.
        val launchHome = ReclaimResultViewModel.getIntent(context, true, price)
        val launchPurchase = ReclaimResultViewModel.getIntent(context, false, price)

        BillingHandler[context].checkExistingSubscription().subscribe({ subscription ->
            if (subscription.status == BillingHandler.Subscription.Status.ACTIVE) {
                // The token is stored globally before the result screen launches.
                VhxAPI.apiToken = subscription.apiToken

                // The found result closes with RESULT_CANCELED (ReclaimResultViewModel.dismissResult).
                activityForResultLauncher?.launch(ActivityForResult(launchHome, onCancel = {
                    dismissResultEmitter?.onSuccess(Activity.RESULT_CANCELED)
                }))
            } else {
                // When there is no active subscription, the result screen's callback finishes
                // through subscribe().
                activityForResultLauncher?.launch(ActivityForResult(launchPurchase, {
                    subscribe()
                }))
            }
            progress.onNext(false)
        }, {
            // A failed check takes the same purchase path as an inactive subscription.
            activityForResultLauncher?.launch(ActivityForResult(launchPurchase, {
                subscribe()
            }))
            progress.onNext(false)
        }).addTo(disposables)
    }
}

/*
 * Serves a collection screen on top of BrowseContentViewModel. On creation it collects
 * repo.collection on the IO dispatcher and publishes either the whole content on mediaContent or
 * per-index changes on updateItem, keeping the last accepted content in currentCollection to
 * compare against. updateSelectedSeries reloads selectedSeries from the repo and may swap it for a
 * preferred-language variant before calling back. refreshToken rechecks the subscription at most
 * hourly and stores the API token on VhxAPI. showSettings emits true on hideContent, then launches
 * the app-info activity behind adultsOnly with callbacks that emit false again.
 */
package com.taldevex.mmv.ui.media

import android.content.Context
import android.content.Intent
import androidx.lifecycle.viewModelScope
import com.jaldelor.airgutils.addTo
import com.jaldelor.appstorebilling.BillingHandler
import com.taldevex.mmv.MediaRepo.Content
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.billing.canPurchase
import com.taldevex.mmv.billing.get
import com.taldevex.mmv.getActivityIntent
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.ui.ActivityForResult
import com.taldevex.mmv.ui.AlertMessage
import com.taldevex.mmv.ui.subscription.SubscriptionSuccessPopup
import com.taldevex.mmv.ui.subscription.mobile.AppInfoActivity
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CollectionViewModel(context: Context) : BrowseContentViewModel(context) {
    val mediaContent: BehaviorSubject<Content> = BehaviorSubject.create()
    val updateItem : PublishSubject<Pair<Content, Int>> = PublishSubject.create()

    var selectedSeriesInfo : SeriesViewModel.Info? = null
    var selectedSeries : Series? = null
    var currentCollection : Content? = null

    /**
     * result is called only when selectedSeries is set and repo.getSeriesById finds it; otherwise
     * the callback never runs. If a preferred language is set and differs, result gets the variant
     * the repo returns, or the reloaded series when that lookup yields null.
     */
    fun updateSelectedSeries(result: (Series?) -> Unit) {

        selectedSeries?.let { series ->
            repo.getSeriesById(series.id)?.let { s ->
                selectedSeries = s
                if (s.language != s.preferredLanguage && s.preferredLanguage != null) {
                    repo.getSeriesForLanguage(s, s.preferredLanguage) { forLanguage ->
                        if (forLanguage != null)
                            selectedSeries = forLanguage

                        result(selectedSeries)
                    }
                }
                else {
                    result(selectedSeries)
                }
            }
        }

    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Emissions with an empty series or featured list are dropped and do not replace
            // currentCollection.
            repo.collection.collect { content ->
                if (content.series.isNotEmpty() && content.featured.isNotEmpty()) {
                    if (currentCollection != null) {
                        currentCollection?.let { currentCollectionContent ->
                            // Same number of series: publish only the items that changed
                            if (currentCollectionContent.series.size == content.series.size) {
                                currentCollectionContent.series.forEachIndexed { index, oldItem ->
                                    val newItem = content.series[index]
                                    // Only items that compare unequal are sent, so identical
                                    // content emits nothing, though currentCollection is still
                                    // replaced.
                                    if (newItem != oldItem) {
                                        updateItem.onNext(Pair(content, index))
                                    }
                                }
                            } else {
                                mediaContent.onNext(content)
                            }
                        }
                    } else {
                        mediaContent.onNext(content)
                    }
                    currentCollection = content
                }
            }
        }
    }

    // One hour
    private val REFRESH_INTERVAL: Long = 60_000L * 60
    /**
     * Starting at zero makes the first refreshToken call always check, since the difference is
     * then the full epoch time.
     */
    private var lastTokenRefreshTime: Long = 0L

    fun refreshToken() {
        val timeDiff = Date().time - lastTokenRefreshTime
        // Example: after a refresh at 10:00, a call at 10:30 gives 1,800,000 ms, below 3,600,000,
        // so nothing happens.
        if (timeDiff > REFRESH_INTERVAL) {
            AccessManager.checkExistingSubscription(context)
                .subscribe({ model ->
                    VhxAPI.apiToken = model.apiToken
                    lastTokenRefreshTime = Date().time
                }, {
                    // The refresh time is not updated on failure, so the next call tries again.
                    VhxAPI.apiToken = ""
                }).addTo(disposables)
        }
    }

    fun showSettings() {
        if (checkIfOnline()) {
            hideContent.onNext(true)
            // When purchasing is possible, the info activity's callback chains a subscription
            // success popup.
            if (BillingHandler.canPurchase) {
                // Both the mobile and tv AppInfoActivity classes are passed, and getActivityIntent
                // picks between them.
                val infoIntent = context.getActivityIntent(AppInfoActivity::class.java, com.taldevex.mmv.ui.subscription.tv.AppInfoActivity::class.java)
                val successIntent = ActivityForResult(Intent(context, SubscriptionSuccessPopup::class.java), {
                    hideContent.onNext(false)
                })
                val settingsIntent = ActivityForResult(infoIntent, {
                    activityForResultLauncher?.launch(successIntent)
                }) {
                    hideContent.onNext(false)
                }
                adultsOnly {
                    // With Play Store billing, SKUs are fetched before launching; on error the
                    // content is shown again and a sign-in alert is launched.
                    if (AccessManager.usePlayStore) {
                        BillingHandler[context].getSKU().subscribe({
                            activityForResultLauncher?.launch(settingsIntent)
                        }, {
                            hideContent.onNext(false)
                            alertLauncher?.launch(AlertMessage.getGoogleSignInMessage(context))
                        }).addTo(disposables)
                    } else {
                        activityForResultLauncher?.launch(settingsIntent)
                    }
                }
            }
            else {
                // Without purchasing, only the info activity is launched, and both of its
                // callbacks show the content again.
                adultsOnly {
                    activityForResultLauncher?.launch(ActivityForResult(
                        context.getActivityIntent(AppInfoActivity::class.java, com.taldevex.mmv.ui.subscription.tv.AppInfoActivity::class.java), {
                            hideContent.onNext(false)
                        }
                    ) {
                        hideContent.onNext(false)
                    })
                }
            }
        }
    }
}

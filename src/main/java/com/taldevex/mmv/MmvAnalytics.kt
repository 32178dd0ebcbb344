/*
 * Sends usage events and user properties to Mixpanel from one process-wide object. init must run
 * first: until it sets the client, every tracking call sends nothing, because each one goes
 * through the nullable mixpanel reference. appOpen records visit properties and starts a
 * subscription check whose status is attached to later events. startEpisode and endEpisode work as
 * a pair through the shared startPosition, with Mixpanel timing the interval between them.
 */
package com.taldevex.mmv

import android.app.Activity

import com.jaldelor.airgutils.ReusableCompositeDisposable
import com.jaldelor.airgutils.addTo
import com.jaldelor.appstorebilling.BillingHandler
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.billing.Subscription
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.Series
import com.mixpanel.android.mpmetrics.MixpanelAPI

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

object MmvAnalytics {

    /**
     * pageName is the value sent as the Name of a Page Load event, independent of the constant's
     * name; for example, Screening is reported as "Security".
     */
    enum class Page(val pageName: String) {
        Collection("Browse"),
        Series("Series"),
        SeriesDetails("Series Description"),
        Dashboard("Dashboard"),
        Screening("Security"),
        PromoTrial("Free Trial Promo"),
        PromoNoTrial("Subscription Promo")
    }

    private var mixpanel: MixpanelAPI? = null
    /**
     * Holds the subscription-status subscriptions started by appOpen.
     */
    private val disposables = ReusableCompositeDisposable()
    /**
     * Position captured by startEpisode. Null means no episode start is pending, and endEpisode
     * always clears it.
     */
    private var startPosition: Int? = null

    fun init() {
        mixpanel = MixpanelAPI.getInstance(MMVApplication.instance.applicationContext, "YOUR_MIXPANEL_TOKEN")
    }

    fun flush() {
        mixpanel?.flush()
    }

    private fun updateSubscriptionStatus(sub: Subscription) {
        // An active subscription is split by inFreeTrial. As a super property, the label is
        // attached to every event tracked afterwards.
        val status = when(sub.status) {
            BillingHandler.Subscription.Status.NONE -> "Not Subscribed"
            BillingHandler.Subscription.Status.ACTIVE -> if(sub.inFreeTrial) "Free Trial" else "Subscribed"
            BillingHandler.Subscription.Status.EXPIRED -> "Expired"
        }
        mixpanel?.registerSuperPropertiesMap(mapOf(
            "Subscription Status" to status
        ))
    }

    fun appOpen(activity: Activity) {
        // The once variant keeps the first stored value, so First Visit holds the earliest open
        // while Last Visit is overwritten on each call.
        mixpanel?.registerSuperPropertiesOnceMap(mapOf(
            "First Visit" to Date()
        ))
        mixpanel?.registerSuperPropertiesMap(mapOf(
            "Last Visit" to Date(),
            "Language" to Locale.getDefault().language
        ))
        // Errors from the check are ignored, leaving any earlier status property in place.
        AccessManager.checkExistingSubscription(activity).subscribe(::updateSubscriptionStatus) { /* ignored */ }.addTo(disposables)
    }

    fun pageLoad(page: Page) {
        mixpanel?.trackMap("Page Load", mapOf(
            "Name" to page.pageName
        ))
    }

    fun showSeries(series: Series, featured: Boolean) {
        val map = mapOf(
            "Series Name" to series.name,
            "Series Tag" to series.tag,
            "Language" to series.language
        )
        // The flag picks only the event name, and both events carry the same properties.
        if(featured)
            mixpanel?.trackMap("Featured Series", map)
        else
            mixpanel?.trackMap("Series", map)
    }

    fun changeSeriesLanguage(name: String?, lang: String) {
        // A null name sends nothing.
        name?.let {
            mixpanel?.trackMap("Series Language", mapOf(
                "Series Name" to name,
                "Language" to lang
            ))
        }
    }

    fun successfulSub(sub: Subscription) {
        // The status is registered before tracking, so this Subscribe event already carries the
        // new status.
        updateSubscriptionStatus(sub)
        mixpanel?.trackMap("Subscribe", mapOf(
            "Status" to "Success",
            "Free Trial" to sub.inFreeTrial
        ))
    }

    fun unsuccessfulSub(cancel: Boolean) {
        mixpanel?.trackMap("Subscribe", mapOf(
            "Status" to if(cancel) "Cancel" else "Fail"
        ))
    }

    fun securityCheck(pass: Boolean) {
        mixpanel?.trackMap("Security Check", mapOf(
            "Pass" to pass
        ))
    }

    fun startEpisode(episode: Episode) {
        startPosition = episode.videoPosition
        // Starts Mixpanel's timer, which is attached as a duration when "Episode Viewed" is next
        // tracked.
        mixpanel?.timeEvent("Episode Viewed")
    }

    fun endEpisode(episode: Episode, scope: CoroutineScope) {
        val start = startPosition
        val end = episode.videoPosition
        // The event is sent only when both positions are known. Both are divided by 1000 as
        // floats, so 95000 becomes 95.0.
        if(start != null && end != null) {
            // A new repo is built per call, and its lookups block the calling thread through
            // runBlocking.
            val repo = MediaRepo(MMVApplication.instance, scope)
            val series = repo.getEpisodeSeries(episode)
            val season = repo.getEpisodeSeason(episode)
            mixpanel?.trackMap("Episode Viewed", mapOf(
                "Episode Name" to episode.name,
                "Series Tag" to series?.tag,
                "Season Number" to season?.seasonOrder,
                "Episode Start" to start/1000f,
                "Episode End" to end/1000f
            ))
        }
        // Cleared in every case, so a later endEpisode without a new startEpisode sends nothing.
        startPosition = null
    }
}

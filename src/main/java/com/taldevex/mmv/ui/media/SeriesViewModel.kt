/*
 * Holds one series plus a selected season index and publishes an Info snapshot of title, language,
 * season names, selected season and that season's episodes through a BehaviorSubject, so a
 * subscriber that attaches late still gets the latest state. init stores the series and calls
 * refreshContent, which asks the repo to fill in the series content and then emits. The same
 * refresh reruns whenever the API token updates. selectSeason re-emits from seasons already
 * loaded, without a new fetch. A language picked on the details screen is saved as a preference,
 * and the series is then reloaded for that language through init, keeping the current season.
 */
package com.taldevex.mmv.ui.media

import android.content.Context
import android.content.Intent

import com.jaldelor.airgutils.addTo
import com.jaldelor.appstorebilling.BillingHandler
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.billing.canPurchase
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.ui.ActivityForResult
import com.taldevex.mmv.ui.AlertMessage

import io.reactivex.subjects.BehaviorSubject

class SeriesViewModel(context: Context) : BrowseContentViewModel(context) {

    private var selectedSeasonIndx: Int = 0
    private var series: Series? = null

    data class Info(
            val id: String,
            val title: String,
            val language: String,
            val seasonLabels: List<String>,
            val selectedSeason: Int,
            val episodes: List<Episode>)

    val seriesInfo = BehaviorSubject.create<Info>()

    init {
        VhxAPI.tokenUpdated.subscribe { refreshContent() }.addTo(disposables)
        /**
         * The inherited progress subject is passed in as the observer, so the repo's loading state
         * reaches the UI directly.
         */
        repo.progress.subscribe(progress)
    }

    /**
     * Until this runs, series is null, so token-triggered refreshes do nothing.
     */
    fun init(series: Series, seasonNum: Int = 0) {
        selectedSeasonIndx = seasonNum
        this.series = series
        refreshContent()
    }

    /**
     * Evaluates to null when no series is set. For example, with a stored index of 3 and two
     * seasons, the index resets to 0 and season 0 is emitted.
     */
    private fun refreshContent() = series?.let { series ->
        repo.fillSeriesContent(series)
                .subscribe({
                    series.seasons?.let { seasons ->
                        // Fall back to the first season if the stored index is out of range; a
                        // series without seasons emits nothing
                        if (selectedSeasonIndx >= seasons.size) selectedSeasonIndx = 0
                        seasons.getOrNull(selectedSeasonIndx)?.episodes?.let { episodes ->
                            seriesInfo.onNext(Info(series.id, series.name, series.language,
                                                   seasons.map { it.name }, selectedSeasonIndx, episodes))
                        }
                    }
                }, {
                    // On failure only the progress indicator is cleared and no Info is emitted, so
                    // subscribers keep the previous snapshot.
                    progress.onNext(false)
                }).addTo(disposables)
    }

    /**
     * Reads seasons filled by an earlier refresh, with no repo call. The index is stored even when
     * nothing is emitted.
     */
    fun selectSeason(index: Int) {
        selectedSeasonIndx = index
        series?.let { series ->
            val labels = series.seasons?.map { it.name }
            val episodes = series.seasons?.get(index)?.episodes
            if (labels != null && episodes != null) {
                seriesInfo.onNext(Info(series.id, series.name, series.language, labels, index, episodes))
            }
        }
    }

    fun showSeriesDetails() {
        val intent = SeriesDetailsViewModel.getIntent(context, series?.id ?: "")
        activityForResultLauncher?.launch(ActivityForResult(intent, { updateLanguage(it) }))
    }

    /**
     * Handles the details screen's result and acts only when the returned language differs from
     * the current one.
     */
    private fun updateLanguage(data: Intent?) {
        data?.getStringExtra("extra_selected_lang")
                ?.let { selectedLang ->
                    if (selectedLang != series?.language) {
                        series?.tag?.let { repo.setSeriesPreferredLanguage(it, selectedLang) }
                        MmvAnalytics.changeSeriesLanguage(series?.name, selectedLang)
                        // The callback reloads through init with the current season index. A null
                        // result leaves the state unchanged.
                        repo.getSeriesForLanguage(series!!, selectedLang) { series ->
                            series?.let { init(it, selectedSeasonIndx) }
                        }
                    }
                }
    }

    /**
     * Does nothing when offline. A locked episode shows the promo only when purchasing is
     * available.
     */
    fun selectEpisode(episode: Episode) {
        if (checkIfOnline()) {
            if (!episode.locked) {
                val intent = EpisodeViewModel.getIntent(context, episode.id)
                activityLauncher?.launch(intent)
            } else if (BillingHandler.canPurchase) {
                showPromo(true) {
                    alertLauncher?.launch(AlertMessage.getGoogleSignInMessage(context))
                }
            }
        }
    }
}

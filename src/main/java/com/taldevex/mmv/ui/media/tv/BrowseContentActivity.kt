/*
 * Drives a TV browse screen with two panes: a collection of featured and series rows, and a series
 * pane with a season chooser and an episode list. Selecting a series goes through showSeries,
 * which stores it in collectionViewModel, waits for updateSelectedSeries, swaps the title bar and
 * then starts seriesViewModel. The seriesInfo and progress subscriptions fill the series pane and
 * move focus. showCollection and the back key clear the selection and slide the collection back
 * in. Both panes read and write the shared selectedSeries and selectedSeriesInfo state, and focus
 * restoration uses lastFocusedSeries and lastFocusedEpisode.
 */
package com.taldevex.mmv.ui.media.tv

import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.ActivityBrowseTvBinding
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.ui.media.BrowseContentActivityBase
import com.taldevex.mmv.ui.util.MmvAnimation
import com.taldevex.mmv.ui.util.afterLayout

class BrowseContentActivity : BrowseContentActivityBase<ActivityBrowseTvBinding>() {
    override val bindingInflater: (LayoutInflater) -> ActivityBrowseTvBinding
        get() = ActivityBrowseTvBinding::inflate
    override val featuredList: RecyclerView
        get() = binding.featuredList
    override val seriesList: RecyclerView
        get() = binding.seriesList
    override val episodesList: RecyclerView
        get() = binding.episodesList
    override val buttonSettings: View
        get() = binding.buttonSettings
    override val buttonLanguage: View
        get() = binding.buttonLanguage
    override val screenWidth: Int
        get() = screenSize.x

    /**
     * Recomputed on every read. On R and later it uses the current window bounds; before that it
     * uses the default display's metrics, which stay 0 by 0 if windowManager is null.
     */
    val screenSize: Point
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                val bounds = windowMetrics.bounds
                Point(bounds.width(), bounds.height())
            } else {
                val displayMetrics = DisplayMetrics()
                windowManager?.defaultDisplay?.getMetrics(displayMetrics);

                Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
            }
        }

    /**
     * Items rise from half the content container's height with a 0.02 stagger. Resetting
     * translationX to 0 brings back the series pane that showCollection pushed off screen.
     */
    private fun slideInEpisodes() {
        val animation = MmvAnimation.getTranslateY(
            fromYDelta = binding.contentContainer.bottom.toFloat() / 2F,
            toYDelta = 0F
        )
        binding.seriesContentContainer.translationX = 0F
        val layoutAnimation = LayoutAnimationController(animation, 0.02F)
        binding.episodesList.layoutAnimation = layoutAnimation
        binding.episodesList.startLayoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Featured cards are sized from screen height rather than width; with a height of 1080
        // each card is 648 wide and 540 tall. Returning true makes RecyclerView accept the params
        // as rewritten.
        featuredList.layoutManager =
            object : LinearLayoutManager(this, HORIZONTAL, false) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                    lp?.also { it.width = (screenSize.y * 0.6).toInt() }
                    lp?.also { it.height = (screenSize.y * 0.5).toInt() }

                    return true
                }

                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                }
            }
        // Series tiles are square at a quarter of the screen height, so 1080 gives 270 by 270.
        seriesList.layoutManager = object : LinearLayoutManager(this, HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.also { it.width = (screenSize.y * 0.25).toInt() }
                lp?.also { it.height = it.width }

                return true
            }
        }

        // Only a false value acts here, fading the collection and title back in.
        collectionViewModel.hideContent.subscribe {
            if (!it) {
                restoreContent()
            }
        }.addTo(disposables)

        // Updates apply only while a series is selected and only when the id, season or episode
        // list differ from the cached selectedSeriesInfo, so repeated identical emissions are
        // ignored.
        seriesViewModel.seriesInfo.subscribeOnUIThread { series ->
            if (collectionViewModel.selectedSeries != null &&
                (collectionViewModel.selectedSeriesInfo?.id != series.id || collectionViewModel.selectedSeriesInfo?.selectedSeason != series.selectedSeason || series.episodes != collectionViewModel.selectedSeriesInfo?.episodes)
            ) {


                // The title is written only when its text differs.
                if (series.title != binding.titleTextView.text) {
                    binding.titleTextView.text = series.title
                }
                binding.buttonLanguage.text = series.language
                binding.episodesList.adapter?.notifyDataSetChanged()

                val seasons = series.seasonLabels.toTypedArray()
                // The chooser is rebuilt only when its labels change. Because showCollection
                // empties the labels, the first info for a newly chosen series always rebuilds it.
                if (!binding.seasonChooser.labels.contentEquals(seasons)) {
                    binding.seasonChooser.labels = seasons
                    binding.seasonChooser.numColumns = 4
                    // A tap on a season passes its index to selectSeason, which is expected to
                    // emit new seriesInfo back into this subscription.
                    binding.seasonChooser.selectionListener = {
                        seriesViewModel.selectSeason(it)
                    }
                    binding.seasonChooser.selectedIndex =
                        series.selectedSeason

                    val animation = MmvAnimation.getTranslateY(
                        fromYDelta = binding.contentContainer.bottom.toFloat() / 2F,
                        toYDelta = 0F
                    )
                    binding.seasonChooser.startAnimation(animation)
                }

                // The ids are compared with the cached info before the assignment below replaces
                // it, so that assignment must stay after the check. Only a changed episode set
                // scrolls back to the top and replays the slide-in.
                if (series.episodes.map { it.id } != collectionViewModel?.selectedSeriesInfo?.episodes?.map { it.id }) {
                    binding.seriesContentContainer.scrollTo(0, 0)
                    slideInEpisodes()
                }
                collectionViewModel?.selectedSeriesInfo = series
            }
        }.addTo(disposables)

        // While loading, the indicator replaces the episode list.
        seriesViewModel.progress.subscribeOnUIThread {
            binding.episodesList.visibility = if (it) View.GONE else View.VISIBLE
            binding.progressIndicator.visibility = if (it) View.VISIBLE else View.GONE
            // When loading ends with a series selected, focus goes back to the last focused
            // episode if it is still attached and visible. Otherwise it goes to the list itself.
            if (!it && collectionViewModel.selectedSeries != null) {
                if (lastFocusedEpisode?.isAttachedToWindow == true && lastFocusedEpisode?.visibility == View.VISIBLE) {
                    lastFocusedEpisode?.requestFocus()
                } else {
                    binding.episodesList.requestFocus()
                }
            }
        }.addTo(disposables)
    }

    override fun onStart() {
        super.onStart()
        MmvAnalytics.appOpen(this)
    }

    override fun onStop() {
        // Analytics are flushed before the activity finishes stopping.
        MmvAnalytics.flush()

        super.onStop()
    }

    /**
     * With a series open, back returns to the collection instead of leaving the activity.
     */
    override fun onBackPressed() {
        if (collectionViewModel.selectedSeries != null) {
            showCollection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        showSeries(collectionViewModel.selectedSeries)

        // With no series selected, focus returns to the tile that last had it.
        if (collectionViewModel.selectedSeries == null) {
            restoreSeriesFocus()
        }

        collectionViewModel.refreshToken()
    }

    private fun restoreContent() {
        MmvAnimation.fadeIn(binding.collectionContentContainer)
        MmvAnimation.fadeIn(binding.titleContainer)
    }

    /**
     * Clearing the selection first stops the seriesInfo subscription from applying late updates to
     * the series pane.
     */
    override fun showCollection() {
        collectionViewModel.selectedSeries = null
        collectionViewModel.selectedSeriesInfo = null
        binding.seasonChooser.labels = arrayOf()

        // The pane swap runs only when series data exists. It is posted to the main looper, so it
        // runs after the current UI work.
        if (seriesData.isNotEmpty()) {
            Handler(Looper.getMainLooper()).post {

                // The series pane is moved off screen by one screen width, and the collection is
                // put back at its normal position.
                binding.seriesContentContainer.translationX = screenSize.x.toFloat()
                binding.collectionContentContainer.translationX = 0F

                MmvAnimation.fadeIn(binding.collectionContentContainer)

                // Both rows share one slide-in controller with a 0.05 stagger.
                val animation =
                    MmvAnimation.getSlideInFromTheEnd(binding.featuredList)
                val layoutAnimation =
                    LayoutAnimationController(animation, 0.05F)
                binding.featuredList.layoutAnimation = layoutAnimation
                binding.seriesList.layoutAnimation = layoutAnimation
                binding.featuredList.startLayoutAnimation()
                binding.seriesList.startLayoutAnimation()

                // The title text and buttons change only once the fade-out completes. Focus is
                // restored after the title fades back in.
                MmvAnimation.fadeOut(binding.titleContainer) {
                    binding.buttonLanguage.visibility = View.GONE
                    binding.buttonSettings.visibility = View.VISIBLE
                    binding.titleTextView.text = resources.getString(R.string.featured_title)
                    MmvAnimation.fadeIn(binding.titleContainer)

                    restoreSeriesFocus()
                }
            }
        }
    }

    /**
     * Picks the featured or series row based on where the last focus was, then focuses the view at
     * that series' adapter position. If that item has no laid-out view, no view receives focus.
     */
    fun restoreSeriesFocus() {
        val featured = lastFocusedSeries?.featured == true
        val series = lastFocusedSeries?.series
        if (series != null) {
            val list = if (featured) binding.featuredList else binding.seriesList
            (list.adapter as? BrowseContentActivityBase<*>.SeriesAdapter)?.also {
                val position = it.getItemPosition(series)
                (list.layoutManager as? LinearLayoutManager)?.findViewByPosition(position)
                    ?.requestFocus()
            }
        }
    }

    /**
     * Reselecting the current series does nothing. The selection is stored before
     * updateSelectedSeries runs, and a null result leaves the screen unchanged.
     */
    override fun showSeries(series: Series?) {
        if (series != null) {
            if (series != collectionViewModel.selectedSeries) {
                collectionViewModel.selectedSeries = series
                collectionViewModel.updateSelectedSeries { updatedSeries ->
                    if (updatedSeries != null) {
                        // The callback's UI work is posted to the main thread.
                        Handler(Looper.getMainLooper()).post {
                            MmvAnimation.fadeOut(binding.titleContainer) {
                                binding.buttonLanguage.visibility = View.VISIBLE
                                binding.buttonSettings.visibility = View.GONE
                                binding.buttonLanguage.text = updatedSeries.language
                                binding.titleTextView.text = updatedSeries.name

                                // Force a new layout of the title so the container is measured again
                                binding.titleTextView.forceLayout()
                                // seriesViewModel starts only after the title container has been
                                // laid out again with the new name.
                                binding.titleContainer.afterLayout {
                                    seriesViewModel.init(updatedSeries)
                                }

                                MmvAnimation.fadeIn(binding.titleContainer)
                            }
                            // The collection fades out, then moves one screen width aside and is
                            // removed from layout.
                            MmvAnimation.fadeOut(binding.collectionContentContainer) {
                                binding.collectionContentContainer.translationX =
                                    screenSize.x.toFloat()
                                binding.collectionContentContainer.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        } else {
            // A null series with a current selection returns to the collection. A null series with
            // no selection does nothing.
            if (collectionViewModel.selectedSeries != null) {
                showCollection()
            }
        }
    }
}

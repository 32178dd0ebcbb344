/*
 * Drives the phone browse screen, which switches between a collection view (a featured carousel
 * and a series grid) and a series view (a title, a language button, a season chooser and an
 * episode list). showSeries and showCollection first update the selection in collectionViewModel,
 * then post animations to the main thread. Those animations slide the lists, fade the title
 * container and move a curtain view between three vertical positions. Series info from
 * seriesViewModel updates the screen only where it differs from the info cached in
 * collectionViewModel.selectedSeriesInfo. The back button is disabled while MmvAnimation reports
 * animations still running.
 */
package com.taldevex.mmv.ui.media.mobile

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
import com.taldevex.mmv.RemoteMediaPlayer
import com.taldevex.mmv.databinding.ActivityBrowseBinding
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.ui.media.BrowseContentActivityBase
import com.taldevex.mmv.ui.util.ItemSnapHelper
import com.taldevex.mmv.ui.util.MmvAnimation
import com.taldevex.mmv.ui.util.afterLayout
import com.taldevex.mmv.ui.util.setOnCompletion
import com.taldevex.mmv.ui.util.toPx
import java.util.Arrays
import kotlin.math.min

/**
 * Supplies the binding's views to the base class, which owns the view models, the disposables and
 * seriesData.
 */
class BrowseContentActivity: BrowseContentActivityBase<ActivityBrowseBinding>() {

    override val bindingInflater : (LayoutInflater) -> ActivityBrowseBinding
        get() = ActivityBrowseBinding::inflate

    override val featuredList : RecyclerView
        get() = binding.featuredList

    override val seriesList : RecyclerView
        get() = binding.seriesList

    override val episodesList : RecyclerView
        get() = binding.episodesList

    override val buttonSettings : View
        get() = binding.buttonSettings

    override val buttonLanguage : View
        get() = binding.buttonLanguage

    /**
     * Returns the shorter side of the window, so the value does not change with orientation; for
     * example, 1080x2400 gives 1080. If windowManager is null before API 30, the DisplayMetrics
     * fields keep their defaults.
     */
    override val screenWidth : Int
        get() =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowManager.currentWindowMetrics.bounds.let {
                min(it.width(), it.height())
            }
        } else {
            DisplayMetrics().also {
                windowManager?.defaultDisplay?.getMetrics(it)
            }.let { min(it.widthPixels, it.heightPixels) }
        }

    /**
     * The three curtain positions are Y translation deltas measured from the curtain's laid-out
     * bottom and shifted by the content container's top. They read live view bounds, so they are
     * only meaningful after layout; for example, a title bottom of 200, a curtain bottom of 1000
     * and a container top of 150 give -650.
     */
    private val curtainTop : Int
        get() = binding.run {
            titleContainer.bottom - curtain.bottom + collectionContentContainer.top
        }

    private val curtainMid : Int
        get() = binding.run {
            featuredList.bottom - curtain.bottom + collectionContentContainer.top
        }

    private val curtainBottom : Int
        get() = binding.run {
            // Adds 50.toPx() below the container's bottom so the shut curtain ends past the
            // content.
            collectionContentContainer.bottom - curtain.bottom + collectionContentContainer.top + 50.toPx()
        }

    /**
     * Moves from the top to the middle position; showCollection uses it when the series view is
     * left.
     */
    private fun curtainDown() {
        val translation = MmvAnimation.getTranslateY(curtainTop.toFloat(), curtainMid.toFloat())
        binding.curtain.startAnimation(translation)
    }

    /**
     * Moves from the middle to the top position once a series title has been laid out. Each
     * curtain animation starts from a fixed position, not from wherever the curtain currently is.
     */
    fun curtainUp() {
        val translation = MmvAnimation.getTranslateY(curtainMid.toFloat(), curtainTop.toFloat())
        binding.curtain.startAnimation(translation)
    }

    /**
     * Moves from the middle to the bottom position and runs completion when the animation ends;
     * hideContent passes none.
     */
    private fun curtainShut(completion: (() -> Unit)? = null) {
        val translation = MmvAnimation.getTranslateY(curtainMid.toFloat(), curtainBottom.toFloat())
        translation.setOnCompletion { completion?.invoke() }
        binding.curtain.startAnimation(translation)
    }

    private fun curtainRestore() {
        // Returns to the middle position when no series is selected (collection view), otherwise
        // to the top position.
        val translation = if (collectionViewModel.selectedSeries == null)
            MmvAnimation.getTranslateY(curtainBottom.toFloat(), curtainMid.toFloat())
            else MmvAnimation.getTranslateY(curtainBottom.toFloat(), curtainTop.toFloat())
        binding.curtain.startAnimation(translation)
    }

    private fun slideInEpisodes() {
        // Each episode row slides up from half the content container's height, staggered by a 0.02
        // delay fraction.
        val translation = MmvAnimation.getTranslateY(binding.contentContainer.bottom.toFloat() / 2, 0f)
        // Undoes the off-screen translationX that showCollection applies to the series container.
        binding.seriesContentContainer.translationX = 0f
        val controller: LayoutAnimationController = LayoutAnimationController(translation, 0.02f)
        binding.episodesList.layoutAnimation = controller
        binding.episodesList.startLayoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        RemoteMediaPlayer.connect(this)

        // center view
        ItemSnapHelper().attachToRecyclerView(binding.featuredList)
        ItemSnapHelper().attachToRecyclerView(binding.seriesList)

        // checkLayoutParams rewrites every item's width and always accepts it, so featured cards
        // are 75% of screenWidth; for example, 1080 gives 810.
        featuredList.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.width = (screenWidth * 0.75).toInt()
                return true
            }

            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
            }

        }

        // Series tiles are made square at 40% of screenWidth; for example, 1080 gives 432x432.
        seriesList.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.width = (screenWidth * 0.4).toInt()
                lp?.let { it.height = it.width }
                return true
            }
        }

        // show or hide hierarchy
        collectionViewModel.hideContent.subscribe { hide ->
            if (hide) hideContent() else restoreContent()
        }.addTo(disposables)

        // Both view models use the same handler, so either one can hide or restore the whole
        // screen.
        seriesViewModel.hideContent.subscribe { hide ->
            if (hide) hideContent() else restoreContent()
        }.addTo(disposables)

        // observe series info
        seriesViewModel.seriesInfo.subscribeOnUIThread { info ->
            if (collectionViewModel.selectedSeries != null) {
                // The curtain is moved only after the new title is laid out, because curtainTop
                // depends on the title container's bounds.
                if (info.title != binding.titleTextView.text) {
                    binding.titleTextView.text = info.title
                    binding.titleTextView.afterLayout {
                        curtainUp()
                    }
                }
                binding.buttonLanguage.text = info.language
                // Compares against the previous info, which is cached at the end of this block.
                if (info.episodes  != collectionViewModel.selectedSeriesInfo?.episodes) {
                    binding.episodesList.adapter?.notifyDataSetChanged()
                }

                val labels  = info.seasonLabels.toTypedArray()
                // Arrays.equals compares the labels element by element, so the chooser is rebuilt
                // and animated only when the season labels really change.
                if (!Arrays.equals(binding.seasonChooser.labels, labels)) {
                    binding.seasonChooser.labels = labels
                    binding.seasonChooser.numColumns = 2
                    binding.seasonChooser.selectionListener = { seriesViewModel.selectSeason(it) }
                    binding.seasonChooser.selectedIndex = info.selectedSeason

                    val translation = MmvAnimation.getTranslateY(binding.contentContainer.bottom.toFloat() / 2, 0f)
                    binding.seasonChooser.startAnimation(translation)
                }

                // did series change since when we last looked
                if (info.episodes.map { it.id }  !=
                    collectionViewModel.selectedSeriesInfo?.episodes?.map { it.id }
                ) {
                    // in that case slide content in and scroll to top
                    binding.seriesContentContainer.scrollTo(0,0)
                    slideInEpisodes()
                }

                // The cache is written last so the comparisons above see the previous info.
                // showCollection clears it, which makes the next series count as new.
                collectionViewModel.selectedSeriesInfo = info
            }

        }.addTo(disposables)

        // While loading, the episode list is replaced by the progress indicator.
        seriesViewModel.progress.subscribeOnUIThread { show: Boolean ->
            binding.episodesList.visibility = if (show) View.GONE else View.VISIBLE
            binding.progressIndicator.visibility = if (show) View.VISIBLE else View.GONE
        }.addTo(disposables)

        binding.buttonBack.setOnClickListener { showCollection() }
        MmvAnimation.animationsCompleted.subscribe { completed ->
            binding.buttonBack.isEnabled = completed // ignore back button during animation
        }.addTo(disposables)

    }

    override fun onStart() {
        super.onStart()

        MmvAnalytics.appOpen(this)
    }

    override fun onStop() {
        MmvAnalytics.flush()

        super.onStop()
    }

    /**
     * Returns to the collection only from a series view and only when no animation is running;
     * otherwise it falls back to the default back behaviour.
     */
    override fun onBackPressed() {
        if (collectionViewModel.selectedSeries != null && binding.buttonBack.isEnabled) {
            showCollection()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        showSeries(collectionViewModel.selectedSeries)
        collectionViewModel.refreshToken()
    }

    private fun hideContent() {
        MmvAnimation.fadeOut(binding.collectionContentContainer)
        MmvAnimation.fadeOut(binding.titleContainer)
        curtainShut()
    }

    private fun restoreContent() {
        MmvAnimation.fadeIn(binding.collectionContentContainer)
        MmvAnimation.fadeIn(binding.titleContainer)
        curtainRestore()
    }

    override fun showCollection() {
        // The selection is cleared first, so the seriesInfo handler ignores any info that arrives
        // afterwards.
        collectionViewModel.selectedSeries = null
        collectionViewModel.selectedSeriesInfo = null
        binding.seasonChooser.labels = arrayOf()

        // With no series data, the selection is still cleared but no animation runs.
        if (seriesData.isNotEmpty()) {

            // To Main Thread
            Handler(Looper.getMainLooper()).post {

                // The series view is moved a full screen width to the right, and the collection is
                // put back in place.
                binding.seriesContentContainer.translationX = screenWidth.toFloat()
                binding.collectionContentContainer.translationX = 0f
                MmvAnimation.fadeIn(binding.collectionContentContainer)

                // slide series and curtain from the right
                val slide = MmvAnimation.getSlideInFromTheEnd(binding.featuredList)
                // A single controller is shared by both lists, so their items slide in from the
                // end with the same 0.05 stagger.
                val controller  = LayoutAnimationController(slide, 0.05f)
                binding.featuredList.layoutAnimation = controller
                binding.seriesList.layoutAnimation = controller
                binding.featuredList.startLayoutAnimation()
                binding.seriesList.startLayoutAnimation()
                curtainDown()

                // toggle title and buttons

                MmvAnimation.fadeOut(binding.titleContainer) {
                    binding.buttonBack.visibility = View.GONE
                    binding.buttonLanguage.visibility = View.GONE
                    binding.buttonSettings.visibility = View.VISIBLE
                    binding.titleTextView.text = resources.getString(R.string.featured_title)
                    MmvAnimation.fadeIn(binding.titleContainer)
                }
            }
        }
    }

    override fun showSeries(series: Series?) {
        if (series != null) {
            // Selecting the series already selected does nothing, so a repeat tap does not restart
            // the animations.
            if (series != collectionViewModel.selectedSeries) {
                collectionViewModel.selectedSeries = series
                // The callback is posted to the main looper before touching views. If localSeries
                // is null, nothing visible happens, but selectedSeries stays set.
                collectionViewModel.updateSelectedSeries { localSeries ->
                    localSeries?.let {
                        // To Main Thread
                        Handler(Looper.getMainLooper()).post {

                            // toggle title and buttons
                            MmvAnimation.fadeOut(binding.titleContainer) {
                                binding.buttonBack.visibility = View.VISIBLE
                                binding.buttonLanguage.visibility = View.VISIBLE
                                binding.buttonSettings.visibility = View.GONE
                                binding.buttonLanguage.text = localSeries.language
                                binding.titleTextView.text = localSeries.name
                                // The title is relaid out so that afterLayout sees the new name's
                                // bounds before curtainUp computes the top position.
                                binding.titleTextView.forceLayout()

                                // curtain up
                                binding.titleContainer.afterLayout {
                                    curtainUp()
                                    // init runs only after the curtain starts rising; its
                                    // seriesInfo updates then fill in the series view.
                                    seriesViewModel.init(localSeries) // trigger next
                                }
                                    // The fade-in starts right after the relayout request, inside
                                    // the fade-out completion.
                                    MmvAnimation.fadeIn(binding.titleContainer)
                            }

                            // fade out the collection and move it off screen
                            MmvAnimation.fadeOut(binding.collectionContentContainer) {
                                // Moves the collection off screen only after it has faded out,
                                // which mirrors the translation that showCollection resets.
                                binding.collectionContentContainer.translationX = screenWidth.toFloat()
                            }
                        }
                    }
                }
            }
        } else if (collectionViewModel.selectedSeries != null) {
            showCollection()
        }
    }
}

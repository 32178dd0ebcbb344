/*
 * Plays an episode on Android TV, using the TV layout and mapping remote keys onto the video
 * controls. Once the base onCreate has run, values the view model emits are pushed into the title,
 * the cover art, the progress bar and the play/pause button, and each subscription is added to
 * disposables. Select, back, left and right first bring the controls up or take them down. Only
 * then do they toggle playback, leave the screen or skip.
 */
package com.taldevex.mmv.ui.media.tv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import coil.load
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.google.android.exoplayer2.ui.PlayerView
import com.taldevex.mmv.databinding.ActivityEpisodeTvBinding
import com.taldevex.mmv.ui.media.EpisodeActivityBase

/**
 * Specialize EpisodeActivityBase for TV
 */
class EpisodeActivity : EpisodeActivityBase<ActivityEpisodeTvBinding>() {
    /**
     * Supplies the TV binding's inflate function to the base activity.
     */
    override val bindingInflater: (LayoutInflater) -> ActivityEpisodeTvBinding
        get() = ActivityEpisodeTvBinding::inflate

    override val videoView: PlayerView get() = binding.videoView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // no cast button on Android TV
        binding.videoControls.castButton.visibility = View.GONE

        // update title and thumbnail
        viewModel.episodeReady.subscribeOnUIThread { currentEpisode ->
            binding.videoControls.episodeTitle.text = currentEpisode.title
            // Coil loads the thumbnail into the cover art view.
            binding.coverArtView.load(currentEpisode.thumbnail)
        }.addTo(disposables)

        // update the progress bar based on video progress
        viewModel.videoProgress.subscribeOnUIThread(
            binding.videoControls.progressListener
        ).addTo(disposables)

        // update play/pause button based on the current playback state
        viewModel.playbackStateChange.subscribeOnUIThread(
            binding.videoControls.playbackStateListener
        ).addTo(disposables)
    }

    override fun showControls() {
        binding.videoControls.visibility = View.VISIBLE
    }

    override fun hideControls() {
        // INVISIBLE makes isVisible false, so the next select or back press counts the controls as
        // hidden.
        binding.videoControls.visibility = View.INVISIBLE
    }

    /**
     * When the controls are hidden, the first select press only shows them, and the next press
     * toggles playback. Returning true marks the key as handled.
     */
    override fun onKeySelect(): Boolean {
        if (binding.videoControls.isVisible)
            viewModel.playPause()
        else
            showControls()
        return true
    }

    /**
     * Back hides visible controls first, so it takes a second press to leave the screen.
     */
    override fun onBackPressed() {
        if (binding.videoControls.isVisible) {
            hideControls()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each skip also shows the controls, so the new position is visible.
     */
    override fun onKeyLeft(): Boolean {
        showControls()
        viewModel.skipBack()
        return true
    }

    override fun onKeyRight(): Boolean {
        showControls()
        viewModel.skipForward()
        return true
    }
}

/*
 * Plays one episode on a phone, handing playback either to a local player drawn into the on-screen
 * video view or to the shared remote cast player. onCreate subscribes the views to view-model
 * streams (episode title and thumbnail, progress, playback state, video visibility) and sends
 * control events back to the view model, adding each subscription to disposables. The remote
 * player's connection state decides which player the view model drives: initPlayer makes the first
 * choice, and later changes seen in onCreate swap players.
 */
package com.taldevex.mmv.ui.media.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import coil.load
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.taldevex.mmv.R
import com.taldevex.mmv.RemoteMediaPlayer
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.databinding.ActivityEpisodeBinding
import com.taldevex.mmv.ui.media.EpisodeActivityBase
import io.reactivex.disposables.Disposable

/**
 * Episode activity for mobile devices.
 */
class EpisodeActivity : EpisodeActivityBase<ActivityEpisodeBinding>() {

    override val bindingInflater: (LayoutInflater) -> ActivityEpisodeBinding
        get() = ActivityEpisodeBinding::inflate

    override val videoView: PlayerView
        get() = binding.videoView

    /**
     * Resolves to the RemoteMediaPlayer object itself, so every access yields the same instance.
     */
    private val remotePlayer: RemoteMediaPlayer
        get() = RemoteMediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts hidden; onCreateOptionsMenu wires it to a media route only once videoReady is
        // true.
        binding.videoControls.castButton.visibility = View.GONE

        subscribeOnUIThread(viewModel.episodeReady) {
            binding.videoControls.episodeTitle.text = it.title

            binding.coverArtView.load(it.thumbnail)
        }.addTo(disposables)

        // The remote player gets a context and the API token before it is handed to the view
        // model, and the local player is paused so both don't play; on disconnect the local player
        // is re-initialized on the video view before it takes over.
        subscribeOnUIThread(remotePlayer.connectedStateChanged) { connected ->
            if (connected) {
                remotePlayer.setContext(this)
                remotePlayer.setApiToken(VhxAPI.apiToken)
                viewModel.setPlayer(remotePlayer, videoFile, episodeInfo)
                localPlayer.pause()
            } else {
                localPlayer.initialize(videoView)
                viewModel.setPlayer(localPlayer, videoFile, episodeInfo)
            }
        }.addTo(disposables)

        videoView.setOnTouchListener(viewModel.videoListener)

        binding.videoControls.setOnClickListener {
            viewModel.hideControls()
        }

        binding.coverArtContainer.setOnClickListener {
            viewModel.showControls()
        }

        subscribeOnUIThread(viewModel.videoProgress, binding.videoControls.progressListener).addTo(disposables)
        subscribeOnUIThread(viewModel.playbackStateChange, binding.videoControls.playbackStateListener).addTo(disposables)

        viewModel.videoViewVisible.subscribe {
            binding.coverArtContainer.visibility = if (it) View.GONE else View.VISIBLE
        }.addTo(disposables)
        with (binding) {
            videoControls.seekBarAction.subscribe(viewModel.getSeekBarListener()).addTo(disposables)

            videoControls.buttonClicked.subscribe { viewModel.playPause() }.addTo(disposables)

            backButton.setOnClickListener { onBackPressed() }
        }
    }

    override fun initPlayer() {
        // Only the first connection state is needed; the subscription disposes itself once it fires
        var disposable: Disposable? = null
        disposable = remotePlayer.connectedStateChanged.take(1).subscribe { connected ->
            disposable?.dispose()

            if (!connected) {
                localPlayer.initialize(videoView)
            }

            // For example, a first emission of false initializes the local player above and passes
            // it here; true passes the remote player with no local setup.
            val playerInterface = if (connected) remotePlayer else localPlayer
            viewModel.setPlayer(playerInterface, videoFile, episodeInfo)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        // Returning true still shows the menu even when nothing was inflated.
        if (videoReady) {
            menuInflater.inflate(R.menu.episode, menu)
            CastButtonFactory.setUpMediaRouteButton(applicationContext, binding.videoControls.castButton)
        }

        return true
    }

    override fun showControls() {
        binding.videoControls.visibility = View.VISIBLE
        binding.backButton.visibility = View.VISIBLE
    }

    override fun hideControls() {
        binding.videoControls.visibility = View.INVISIBLE
        // The back button mirrors the cover art: it stays visible while the cover art is shown and
        // hides while the video view is visible.
        binding.backButton.visibility = binding.coverArtContainer.visibility
    }
}

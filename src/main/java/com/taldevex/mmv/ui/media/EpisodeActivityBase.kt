/*
 * Base class for episode playback screens. onCreate gets an EpisodeViewModel from a factory built
 * from the saved state and intent, then subscribes to its streams. Episode info sets the title and
 * thumbnail artwork, flags drive the PlayerView's visibility and the subclass's show and hide
 * hooks, cookies go to the player, and a video file triggers player setup. All subscriptions are
 * added to disposables. On API 24 and up the player is set up in onStart and released in onStop;
 * on older versions this happens in onResume and onPause.
 */
package com.taldevex.mmv.ui.media

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import coil.Coil
import coil.request.ImageRequest
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.google.android.exoplayer2.ui.PlayerView
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.model.VideoFile
import com.taldevex.mmv.ui.BaseMMVActivity
import com.taldevex.mmv.ui.PlayerInterface
import com.taldevex.mmv.ui.controls.MmvPlayer
import kotlinx.coroutines.launch

abstract class EpisodeActivityBase<VB : ViewBinding> : BaseMMVActivity<VB>() {
    protected var episodeInfo : EpisodeViewModel.EpisodePresentation? = null
    /**
     * Becomes true only after a video file has set up the player. Nothing here resets it to false.
     */
    protected var videoReady = false
    protected lateinit var viewModel: EpisodeViewModel
    protected lateinit var localPlayer: MmvPlayer

    protected var videoFile: VideoFile? = null

    protected abstract val videoView: PlayerView

    protected abstract fun showControls()
    protected abstract fun hideControls()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupActionBar()

        localPlayer = MmvPlayer(this)

        val factory = BaseMMVViewModel.Factory(this, savedInstanceState, intent)

        viewModel = ViewModelProvider(this, factory).get(EpisodeViewModel::class.java)
        viewModel.setActivityResultRegistry(activityResultRegistry)

        viewModel.episodeReady.subscribeOnUIThread {
            episodeInfo = it
            title = it.title

            val request = ImageRequest.Builder(this).data(it.thumbnail).build()
            lifecycleScope.launch {
                // The load suspends inside lifecycleScope. Coil's drawable can be null, and a null
                // value clears the default artwork.
                val drawable = Coil.imageLoader(this@EpisodeActivityBase).execute(request).drawable
                runOnUiThread {
                    videoView.defaultArtwork = drawable
                }
            }
        }.addTo(disposables)

        viewModel.videoViewVisible.subscribe { visible ->
            videoView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }.addTo(disposables)

        viewModel.cookies.subscribe {
            localPlayer.setCookies(it)
        }.addTo(disposables)

        viewModel.videoFile.subscribeOnUIThread {
            videoFile = it
            // initPlayer passes videoFile and episodeInfo to the view model, so videoFile must be
            // assigned before this call. episodeInfo is still null if the episode stream has not
            // emitted yet.
            initPlayer()
            videoReady = true
            invalidateOptionsMenu()
        }.addTo(disposables)

        connectViewModel(viewModel)

        viewModel.videoControlsVisible.subscribeOnUIThread {
            if(it) showControls()
            else hideControls()
        }.addTo(disposables)

        // All raw touch events on the video go to the view model's listener, which decides whether
        // to show controls.
        videoView.setOnTouchListener(viewModel.videoListener)
    }

    protected open fun startPlaying() {
        runOnUiThread {
            localPlayer.play()
            showControls()
        }
    }

    protected open fun seekTo(pos: Int) {
        localPlayer.seekTo(pos)
    }

    protected open fun initPlayer() {
        localPlayer.initialize(videoView)
        viewModel.setPlayer(localPlayer, videoFile, episodeInfo)
    }

    override fun onStart() {
        super.onStart()
        // From API 24, multi-window lets a paused activity stay visible. The player therefore
        // lives from onStart to onStop so playback continues while paused. Older versions follow
        // onResume and onPause instead, so each API level sets up and releases the player exactly
        // once per cycle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initPlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localPlayer.pause()
            localPlayer.release()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            localPlayer.pause()
            localPlayer.release()
        }
        // The view model is told about every pause, whatever the API level.
        viewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            initPlayer()
        }
        setFullScreen()
    }

    private fun setFullScreen() {
        // Hide the actionbar
        supportActionBar?.hide()

        // hide the status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Content is drawn behind the system bars, which stay hidden. A swipe shows them only
        // briefly.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, binding.root).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

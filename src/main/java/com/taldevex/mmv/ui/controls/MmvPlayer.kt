/*
 * MmvPlayer drives a SimpleExoPlayer behind PlayerInterface. It maps ExoPlayer playback states
 * onto the interface's State values, and it forwards playback errors to playerError and
 * FirebaseRecordException. The player can be dropped with release() and rebuilt with initialize(),
 * which keeps the last URI and position in mediaUri and currentPos across the gap.
 * buildMediaSource picks a DASH, HLS or progressive source from the URI path. It also picks a file
 * or HTTP data source from the URI scheme, and HTTP sources carry the stored cookies. Call
 * setCookies before setVideo or setVideoUri, because the Cookie header is fixed when the source is
 * built.
 */
package com.taldevex.mmv.ui.controls

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.taldevex.mmv.FirebaseRecordException
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.model.VideoFile
import com.taldevex.mmv.ui.PlayerInterface
import com.taldevex.mmv.ui.media.EpisodeViewModel
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//
// Uses ExoPlayer
//

class MmvPlayer constructor(private val context: Context): PlayerInterface() {

    companion object {
        private const val TAG = "VideoPlayer"
    }

    /**
     * This is null after release() until the next initialize(). Each control method uses ?., so
     * during that gap they do nothing, except that setVideo still stores the URI and position.
     */
    var player: SimpleExoPlayer? = null
    private var mediaUri: String? = null
    override val playerName: String
        get() = ""

    /**
     * This is sent as the Cookie request header on non-file sources. It is read only inside
     * buildMediaSource, so a change affects only sources built after it.
     */
    private var cookies = ""
    private val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    /**
     * This is the position that initialize() seeks to after rebuilding. release() and setVideo
     * write it.
     */
    private var currentPos: Long? = null

    /**
     * Does nothing while a player exists. After release() it builds a new player and reloads the
     * last URI at the position saved by release() or given to a later setVideo().
     */
    fun initialize(view: PlayerView) {
        if (player == null) {
            player = SimpleExoPlayer.Builder(context).build()
            view.player = player
            player?.playWhenReady = true
            player?.addListener(eventListener)
            mediaUri?.let {
                setVideoUri(it)
                currentPos?.let { cp -> player?.seekTo(cp) }
            }
        }
    }

    fun release() {
        // The position has to be read before release(), because the player is discarded right
        // after.
        currentPos = player?.currentPosition
        player?.release()
        player = null
    }

    // Position is read on the main thread of the owning lifecycle
    override val playerPosition: Single<Int>
        get() = Single.create {
                emitter ->
            val lifecycleOwner = context as? LifecycleOwner
            lifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {
                emitter.onSuccess(player?.currentPosition?.toInt() ?: 0 )
            }
        }


    private val eventListener = object : Player.Listener {

        // If the state is STATE_READY, playWhenReady decides between Playing and Paused. Buffering
        // leaves the current state unchanged. The check on ENDED stops Finished from being set
        // again when the player is already Finished.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Log.d(TAG, "PLAYER STATE $playbackState")
            when(playbackState) {
                Player.STATE_IDLE -> setPlayerState(State.Idle)
                Player.STATE_BUFFERING -> {}
                Player.STATE_READY -> {
                    setPlayerState(if (playWhenReady) State.Playing else State.Paused)
                }
                Player.STATE_ENDED -> {
                    if (playerState != State.Finished) {
                        setPlayerState(State.Finished)
                    }
                }
            }
        }

        // The error code goes to playerError subscribers first, and then the error is recorded.
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            // Set error code
            playerError.onNext(error.errorCode)
            // Write to firebase
            FirebaseRecordException(error)
        }
    }

    override fun setVideo(video: VideoFile, videoInfo: EpisodeViewModel.EpisodePresentation, autoplay: Boolean, startPosition: Int) {
        // Set before prepare() so the autoplay choice applies once the source is ready. With no
        // player, only mediaUri and the start position are stored, and initialize() loads them
        // later.
        player?.playWhenReady = autoplay

        this.mediaUri = video.uri
        currentPos = startPosition.toLong()
        player?.setMediaSource(buildMediaSource(Uri.parse(video.uri)), false)
        player?.prepare()

        // The seek happens after prepare() so that it applies to the newly set source.
        player?.seekTo(startPosition.toLong())
    }

    fun setCookies(cookies: String) {
        this.cookies = cookies
    }

    /**
     * Unlike setVideo, this keeps the current playWhenReady and does not seek. initialize() calls
     * it and then does its own seek.
     */
    fun setVideoUri(uri: String) {
        this.mediaUri = uri
        player?.setMediaSource(buildMediaSource(Uri.parse(uri)), false)
        player?.prepare()
    }

    override fun seekTo(position: Int) { player?.seekTo(position.toLong()) }

    override fun play() {
        // When playback has ended, play() rewinds to 0, so pressing play replays from the start.
        if (player?.playbackState == Player.STATE_ENDED) player?.seekTo(0)
        player?.playWhenReady = true
    }

    override fun pause() { player?.playWhenReady = false}

    override val isRemote = false

    //
    // Build a exo player media source

    private fun buildMediaSource(mediaUri: Uri): MediaSource {
        // Only the "file" scheme uses the local data source. Every other scheme, including a
        // missing one, goes to the HTTP factory with the user agent and the Cookie header.
        val dataSourceFactory = if (mediaUri.scheme == "file") {
             DefaultDataSourceFactory(context, VhxAPI.userAgent, bandwidthMeter)
        }
        else {
             DefaultHttpDataSource.Factory()
                .setUserAgent(VhxAPI.userAgent)
                .setDefaultRequestProperties(mapOf(Pair("Cookie", cookies)))
        }

        // The source is chosen by a substring of the lowercased path, with ".mpd" tested before
        // ".m3u8". For example, "/hls/Master.M3U8" becomes "/hls/master.m3u8" and gives HLS. A
        // query string is not part of the path, so "?f=.mpd" does not select DASH.
        return  when {

            // DASH
            mediaUri.path?.lowercase()?.contains(".mpd") == true ->
                DashMediaSource.Factory(dataSourceFactory).createMediaSource(
                MediaItem.Builder()
                    .setUri(mediaUri)
                    .setMimeType(MimeTypes.APPLICATION_MPD)
                    .build()
            )

            // HLS
            mediaUri.path?.lowercase()?.contains(".m3u8") == true -> {
                HlsMediaSource.Factory(dataSourceFactory).createMediaSource(
                    MediaItem.Builder()
                        .setUri(mediaUri)
                        .setMimeType(MimeTypes.APPLICATION_M3U8)
                        .build()
                )
            }

            // Progressive
            else -> {
                // No MIME type is set here, so ExoPlayer works out the container from the stream.
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                    MediaItem.Builder()
                        .setUri(mediaUri)
                        .build()
                )
            }
        }
    }
    }

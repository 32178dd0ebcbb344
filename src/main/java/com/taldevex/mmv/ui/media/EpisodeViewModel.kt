/*
 * Drives one episode's playback screen and exposes each piece of UI state as an Rx subject that
 * the activity observes. initFrom loads the episode from the repository, fetches its video files,
 * picks the HLS file and then enables the play button. setPlayer attaches a PlayerInterface and
 * subscribes to its state changes and errors; the activity must call it before play, playPause,
 * hideControls, seeking or any touch handling, since these read the lateinit player. State changes
 * start or stop a progress timer that tracks the playback position, and an auto-hide timer that
 * hides the controls. The position is written back to the repository on onPause, and analytics end
 * the episode in onCleared.
 */
package com.taldevex.mmv.ui.media

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.viewModelScope
import com.jaldelor.airgutils.ReusableCompositeDisposable
import com.jaldelor.airgutils.addTo
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.FirebaseRecordException
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.getActivityIntent
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.VideoFile
import com.taldevex.mmv.ui.AlertMessage
import com.taldevex.mmv.ui.PlayerInterface
import com.taldevex.mmv.ui.media.mobile.EpisodeActivity
import com.taldevex.mmv.ui.media.tv.EpisodeActivity as TVEpisodeActivity
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EpisodeViewModel(context: Context): BaseMMVViewModel(context) {

    /**
     * The BehaviorSubjects replay their latest value to a new subscriber, such as a recreated
     * activity, while the PublishSubjects below deliver only later emissions.
     */
    val episodeReady = BehaviorSubject.create<EpisodePresentation>()
    val cookies = BehaviorSubject.create<String>()
    val videoFile = BehaviorSubject.create<VideoFile>()
    val videoProgress = BehaviorSubject.create<VideoProgress>()
    val playButtonVisible = BehaviorSubject.create<Boolean>()
    val coverImageVisible = BehaviorSubject.create<Boolean>()
    val videoViewVisible = PublishSubject.create<Boolean>()
    val videoControlsVisible = PublishSubject.create<Boolean>()
    val playbackStateChange = PublishSubject.create<PlayerInterface.State>()


    private var episode: Episode? = null

    /**
     * Milliseconds, the unit formatTime assumes. The progress timer updates it only while
     * isPlaying is true; it is reset to 0 on Finished and saved to the repository by onPause.
     */
    var episodePosition = 0
    /**
     * Null until the first Playing or Paused state; callers test `!= false` or `== true`, so null
     * counts as autoplay in setPlayer and as not playing in playPause.
     */
    internal var isPlaying: Boolean? = null

    private var videoFiles: List<VideoFile>? = null
    private var videoReady = false
    /**
     * Reading this before setPlayer throws UninitializedPropertyAccessException, and so does the
     * playerState setter.
     */
    private lateinit var player: PlayerInterface

    /**
     * A cancelled java.util.Timer cannot schedule again, so startProgressTimer replaces it rather
     * than reusing it.
     */
    private var progressUpdateTimer = Timer()

    val videoListener = object: VideoListener {
        // Returns false so the touch is not consumed and the view still gets the event.
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            showControls()
            if (playerState == PlayerInterface.State.Playing)
                autoHideControls()
            return false
        }
    }

    private var playerState: PlayerInterface.State? = null
        /**
         * A null state is published as Idle. On a local player, Playing restarts the five-second
         * hide; a remote player keeps its controls.
         */
        private set(value) {
            field = value
            playbackStateChange.onNext(value ?: PlayerInterface.State.Idle)
            if (value == PlayerInterface.State.Playing) {
                if (!player.isRemote) {
                    autoHideControls()
                }
            }
        }

    private val playerEventsSubscription = ReusableCompositeDisposable()
    /**
     * Passing null for videoFile or videoInfo attaches the player without loading anything, so the
     * caller can load later.
     */
    fun setPlayer(player: PlayerInterface, videoFile: VideoFile?, videoInfo: EpisodePresentation?) {
        // Subscriptions to the previous player are dropped first so its state changes and errors
        // no longer reach this model.
        playerEventsSubscription.dispose()
        this.player = player
        player.stateChanged.subscribe { processPlayerStateChange(it) }?.addTo(playerEventsSubscription)

        if (videoFile != null && videoInfo != null) {
            // Playback starts at episodePosition and autoplays unless the user had paused, for
            // example when switching from a local to a remote player.
            player.setVideo(videoFile, videoInfo, isPlaying != false, episodePosition)
        }

        //Remote player keeps the controls visible
        if (player.isRemote) {
            autoHideTimer.cancel()
            videoControlsVisible.onNext(true)
        }
        videoViewVisible.onNext(!player.isRemote)

        // Only a bad HTTP status error refreshes the cookies and reloads; all other errors are
        // ignored here.
        player.playerError.subscribe { error ->
            if (error != null && error == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS) {
                Log.e(TAG, "Player error: $error")
                repo.refreshCookies {
                    cookies.onNext(it)
                    if (videoFile != null && videoInfo != null) {
                        // The reload goes to the main dispatcher whatever thread the refresh
                        // callback runs on; it uses the player, file and info passed to this
                        // setPlayer call.
                        viewModelScope.launch(Dispatchers.Main) {
                            player.setVideo(videoFile, videoInfo, isPlaying != false, episodePosition)
                        }
                    }
                }
            }
        }.addTo(playerEventsSubscription)
    }

    /**
     * Maps player states onto isPlaying, the timers and visibility, then sets playerState last so
     * subscribers see the state after these side effects.
     */
    private fun processPlayerStateChange(state: PlayerInterface.State) {
        when (state) {
            PlayerInterface.State.Playing -> {
                Log.d(TAG, "PLAYING - ${player.isRemote}")
                isPlaying = true
                startProgressTimer()
                videoViewVisible.onNext(!player.isRemote)
                if (player.isRemote) {
                    autoHideTimer.cancel()
                }
                else
                    autoHideControls()
                playerState = state
            }
            PlayerInterface.State.Paused -> {
                Log.d(TAG, "PAUSED - ${player.isRemote}")
                isPlaying = false

                //A Finished state is kept when the player pauses afterwards
                progressUpdateTimer.cancel()
                if (playerState != PlayerInterface.State.Finished)
                    playerState = state

                // A pause shows the controls until the next touch or Playing state.
                autoHideTimer.cancel()
            }
            // Rewinds to 0 and hides the video view with the controls shown, so the next play
            // starts from the beginning.
            PlayerInterface.State.Finished -> {
                progressUpdateTimer.cancel()
                player.pause()
                player.seekTo(0)
                episodePosition = 0
                videoViewVisible.onNext(false)
                videoControlsVisible.onNext(true)
                isPlaying = false
                playerState = state
            }
            else -> {}
        }
    }

    /**
     * Both timers are cancelled so no callback runs after the model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        progressUpdateTimer.cancel()
        autoHideTimer.cancel()
        playerEventsSubscription.dispose()
        if (episode != null) {
            MmvAnalytics.endEpisode(episode!!, viewModelScope)
        }
    }

    fun showControls() {
        // Cancelling first keeps the controls up until a later autoHideControls call.
        autoHideTimer.cancel()
        videoControlsVisible.onNext(true)
    }

    fun hideControls() {
        // A remote player never hides its controls.
        if (!player.isRemote)
            videoControlsVisible.onNext(false)
    }

    private var autoHideTimer: Timer = Timer()
    /**
     * Each call replaces any pending hide, so only the latest one fires, 5000 ms later. The task
     * runs on the Timer thread, so subscribers receive this emission off the main thread.
     */
    private fun autoHideControls() {
        autoHideTimer.cancel()
        autoHideTimer = Timer()
        autoHideTimer.schedule(object : TimerTask() {
            override fun run() {
                //The player may have changed since scheduling; a remote player keeps its controls
                if (!player.isRemote)
                    videoControlsVisible.onNext(false)
            }
        }, 5000)
    }

    private fun startProgressTimer() {
        progressUpdateTimer.cancel()
        progressUpdateTimer = Timer()
        // The first tick comes after 100 ms, then one every 1000 ms, until a pause, finish, seek
        // start or onCleared.
        progressUpdateTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                episode?.let { episode ->
                    var subscription: Disposable? = null
                    // Each tick subscribes to playerPosition and disposes that subscription from
                    // inside the handler.
                    subscription = player.playerPosition.subscribe { position ->
                        if (isPlaying == true) {
                            episodePosition = position
                        }
                        videoProgress.onNext(VideoProgress(episode.videoDuration, position))
                        subscription?.dispose()
                    }
                }
            }
        }, 100, 1000)
    }

    //SeekBar actions
    fun getSeekBarListener(): (SeekBarAction) -> Unit {
        return {
            showControls()
            when (it.action) {
                // Stopping ticks keeps them from moving the thumb while it is dragged.
                SeekBarAction.Action.Started -> progressUpdateTimer.cancel()
                SeekBarAction.Action.Changed ->
                    videoProgress.onNext(VideoProgress(episode!!.videoDuration, it.position.toInt()))
                SeekBarAction.Action.Finished -> {
                    // The seek happens once on release, then the timer resumes reporting from
                    // there.
                    player.seekTo(it.position.toInt())
                    if (playerState == PlayerInterface.State.Playing)
                        autoHideControls()
                    episodePosition = it.position.toInt()
                    startProgressTimer()
                }
            }
        }
    }

    //Rewind/FF actions
    fun skipBack() {
        // Clamped at zero: from 7000 ms, 7000 - 10000 becomes 0.
        episodePosition = Math.max(episodePosition - 10000, 0)
        videoProgress.onNext(VideoProgress(episode!!.videoDuration, episodePosition))
        player.seekTo(episodePosition)
    }

    fun skipForward() {
        episodePosition += 10000
        videoProgress.onNext(VideoProgress(episode!!.videoDuration, episodePosition))
        player.seekTo(episodePosition)
    }

    private fun init(episodeId: String) {
        playButtonVisible.onNext(false)
        coverImageVisible.onNext(true)
        episode = repo.getEpisodeById(episodeId)
        // Resumes from the stored position, or 0 when there is none.
        episodePosition = episode?.videoPosition ?: 0
        episode?.let { episode ->
             episodeReady.onNext(EpisodePresentation(
                 episode.name,
                 episode.description ?: "",
                 episode.thumbnailLandscape))
            videoProgress.onNext(VideoProgress(episode.videoDuration, episode.videoPosition ?: 0))

            if (episode.type == "movie") {
                // A movie is fetched again and replaced by the first video returned. A failed
                // request shows the generic error and leaves the play button hidden.
                VhxAPI.api.getVideos(episode.id).enqueue(object : Callback<List<Episode>> {
                    override fun onResponse(call: Call<List<Episode>>, response: Response<List<Episode>>) {
                        if (response.isSuccessful) {
                            // An empty body sets episode to null before getVideoFiles runs.
                            this@EpisodeViewModel.episode = response.body()?.firstOrNull()
                            getVideoFiles()
                        } else {
                            alertLauncher?.launch(AlertMessage.getGenericError(context))
                        }
                    }
                    override fun onFailure(call: Call<List<Episode>>, t: Throwable) {
                        alertLauncher?.launch(AlertMessage.getGenericError(context))
                    }
                })
            } else {
                getVideoFiles()
            }
        }
    }

    private fun getVideoFiles() {
        // On success, cookies are published before the files so observers have them when videoFile
        // emits. On failure, the user sees the generic error and the error is passed to
        // FirebaseRecordException.
        repo.getVideoFiles(episode,
            {files, cookies ->
                this@EpisodeViewModel.cookies.onNext(cookies)
                videoFiles = files
                onFilesReady()
            },
            {
                alertLauncher?.launch(AlertMessage.getGenericError(context))
                FirebaseRecordException(it)
            })
    }

    private fun onFilesReady() {
        // The first file whose mime type contains "x-mpegURL" is used. If none matches, videoReady
        // stays false, the play button stays hidden and play() does nothing.
        videoFiles?.find { it.mimeType.contains("x-mpegURL") }?.let { hlsFile ->
            hlsFile.duration = episode?.videoDuration?.toLong() ?: 0
            videoReady = true
            playButtonVisible.onNext(true)
            videoFile.onNext(hlsFile)
            MmvAnalytics.startEpisode(episode!!)

        }
    }

    private fun saveEpisodePosition(position: Int) {
        episodePosition = position
        episode?.let {
            repo.setEpisodePosition(it.id, position)
        }

    }

    /************************************ Public Methods *****************************************/

    fun onPause() {
        saveEpisodePosition(episodePosition)
    }

    fun play() {
        // Ignored until onFilesReady has found a playable file.
        if (videoReady) {
            startProgressTimer()
            player.play()
            playButtonVisible.onNext(false)
            coverImageVisible.onNext(false)
        }
    }

    fun playPause() {
        if (isPlaying == true) {
            player.pause()
        } else {
            player.play()
        }
    }

    override fun initFrom(intent: Intent) {
        super.initFrom(intent)
        // A missing extra passes an empty string to init.
        init(intent.getStringExtra(EXTRA_EPISODE_ID) ?: "")
    }

    data class PlayerState(
        val isPlaying: Boolean,
        val mediaPlayerPosition: Int
    )

    data class EpisodePresentation(
        val title: String,
        val description: String,
        val thumbnail: String)

    /**
     * Lets one object serve as both an ExoPlayer listener and a touch listener.
     */
    interface VideoListener : Player.Listener, View.OnTouchListener

    data class SeekBarAction(val action: Action, val position: Long) {
        enum class Action {
            Started,
            Changed,
            Finished
        }
    }

    data class VideoProgress(
        val duration: Int,
        val position: Int) {
        /**
         * Texts are fixed when the object is built, so each position update creates a new
         * VideoProgress.
         */
        val durationText = formatTime(duration)
        val positionText = formatTime(position)

    }

    companion object {
        private const val EXTRA_EPISODE_ID = "extra_sepisode_id"
        private const val TAG = "EpisodeViewModel"
        fun getIntent(context: Context, episodeId: String): Intent {
            // getActivityIntent is given both the mobile and the TV EpisodeActivity classes; the
            // episode id goes along as an extra.
            val intent = context.getActivityIntent(EpisodeActivity::class.java, TVEpisodeActivity::class.java)
                .apply { putExtra(EXTRA_EPISODE_ID, episodeId) }
            return intent
        }
        /**
         * Integer division drops partial seconds. 3725000 ms is 3725 s, which gives "1:02:05";
         * 65000 ms has no hours and gives "1:05".
         */
        fun formatTime(millis: Int): String {
            val seconds = millis / 1000
            val hours   = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val secs    = seconds % 60
            return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs)
            else String.format("%d:%02d", minutes, secs)
        }

    }
}

/*
 * Drives video playback on a Google Cast receiver as a single shared PlayerInterface
 * implementation. Session manager callbacks are wrapped as SessionEvent values and pushed through
 * a PublishSubject. Its subscriber stores the session and updates the connected flag, which
 * republishes on connectedStateChanged. setContext and connect must run first: connect registers
 * the listener, and initialize does nothing without a live context. Loading builds Cast metadata
 * and a MediaInfo from the episode and video, then sends a load request that starts at the shared
 * currentVideoPosition.
 */
package com.taldevex.mmv

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.jaldelor.airgutils.toJson
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.taldevex.mmv.model.VideoFile
import com.taldevex.mmv.ui.PlayerInterface
import com.taldevex.mmv.ui.media.EpisodeViewModel
import com.taldevex.mmv.ui.media.RemoteControlActivity
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RemoteMediaPlayer : PlayerInterface() {
	private const val CAST_NAMESPACE = "urn:x-cast:com.taldevex.mmv.app"

	private const val TAG = "RemotePlayer"


	/********************
	 * Member Data
	 ********************/
	private var castSession: CastSession? = null
	/**
	 * Falls back to an empty string while castDeviceName is null.
	 */
	override val playerName get() = castDeviceName ?: ""
	/**
	 * Held weakly, so the context can be garbage collected; initialize returns early once the
	 * reference is empty.
	 */
	private var context: WeakReference<Context>? = null

	fun setContext(context: Context) {
		this.context = WeakReference(context)
	}

	private var video: VideoFile? = null
	private var mediaInfo: EpisodeViewModel.EpisodePresentation? = null
	/**
	 * Shared position used as the start time of every load request. setVideo, seekTo,
	 * videoProgressListener and reads of currentPosition during playback all write it.
	 */
	internal var currentVideoPosition = 0
	/**
	 * Emits on the main dispatcher: 0 when disconnected, otherwise currentPosition.
	 */
	override val playerPosition: Single<Int>
		get() = Single.create<Int> {
			CoroutineScope(Dispatchers.Main).launch {
				it.onSuccess(if (!connected) 0 else currentPosition)
			}
		}
	/**
	 * Refreshes from the receiver only while connected and playing. When paused or disconnected it
	 * returns the last stored value, for example the target of the most recent seekTo.
	 */
	val currentPosition: Int get() {
		if (connected) {
			castSession?.remoteMediaClient?.run {
				if (isPlaying) {
					currentVideoPosition = approximateStreamPosition.toInt()
				}
			}
		}
		return currentVideoPosition
	}

	val isPlaying get() = remoteClient?.isPlaying == true

	val videoProgressListener: (EpisodeViewModel.VideoProgress) -> Unit = {
		currentVideoPosition = it.position
	}

	/**
	 * A BehaviorSubject, so new subscribers get the latest state at once; the init block's
	 * assignment gives it an initial false.
	 */
	val connectedStateChanged = BehaviorSubject.create<Boolean>()
	var connected = false
		/**
		 * Each assignment emits, but onSessionEvent only assigns when the state actually flips.
		 */
		private set(value) {
			field = value
			connectedStateChanged.onNext(field)
		}

	data class SessionEvent(
		val castSession: CastSession,
		val event: Event
	) {
		enum class Event {
			Starting,
			Started,
			StartFailed,
			Resuming,
			Resumed,
			ResumeFailed,
			Suspended,
			Ending,
			Ended;

			/**
			 * Starting, Resuming, Suspended and Ending count as neither connected nor
			 * disconnected, so they leave the connection state unchanged.
			 */
			val connected get() = this in arrayOf(Started, Resumed)
			val disconnected get() = this in arrayOf(Ended, ResumeFailed, StartFailed)
		}
	}

	/**
	 * Events reach onSessionEvent through the subscription made in init.
	 */
	private val castSessionEvent = PublishSubject.create<SessionEvent>()

	private val disposable = CompositeDisposable()

	init {
		connected = false

		disposable.add(castSessionEvent.subscribe {
			onSessionEvent(it)
		})
	}

	private var castDeviceName: String? = null

	/** The status callback of the last load; replaced, not added to, on the next one. */
	private var statusCallback: RemoteMediaClient.Callback? = null

	/**
	 * Each callback only tags the session with its matching Event; error codes, reasons and
	 * session ids are dropped.
	 */
	private val sessionManagerListsner = object : SessionManagerListener<CastSession> {

		override fun onSessionEnded(session: CastSession, error: Int) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.Ended))
		}

		override fun onSessionEnding(session: CastSession) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.Ending))
		}

		override fun onSessionResumeFailed(session: CastSession, error: Int) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.ResumeFailed))
		}

		override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.Resumed))
		}

		override fun onSessionResuming(session: CastSession, sessionId: String) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.Resuming))
		}

		override fun onSessionStartFailed(session: CastSession, error: Int) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.StartFailed))
		}

		override fun onSessionStarted(session: CastSession, sessionId: String) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.Started))
		}

		override fun onSessionStarting(session: CastSession) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.Starting))
		}

		override fun onSessionSuspended(session: CastSession, reason: Int) {
			castSessionEvent.onNext(SessionEvent(session, SessionEvent.Event.Suspended))
		}
	}

	/**
	 * Any Throwable is swallowed, so on failure no session events arrive and connected stays
	 * false.
	 */
	fun connect(context: Context) {
		try {
			CastContext.getSharedInstance(context).sessionManager.run {
				addSessionManagerListener(sessionManagerListsner, CastSession::class.java)
			}
		}
		catch (t: Throwable) {}
	}

	override val isRemote = true

	/**
	 * The video and episode are stored even when initialize sends nothing, so a later play() from
	 * the Finished state can reload them.
	 */
	override fun setVideo(
		video: VideoFile,
		videoInfo: EpisodeViewModel.EpisodePresentation,
		autoplay: Boolean,
		startPosition: Int
	) {
		this.video = video
		this.mediaInfo = videoInfo
		currentVideoPosition = startPosition
		initialize(autoplay)
	}

	/**
	 * Loads nothing if there is no context, the context was collected, there is no episode or
	 * video uri, or there is no connection.
	 */
	private fun initialize(autoPlay: Boolean) {
		val context = this.context ?: return
		if (context.get() == null)
			return

		mediaInfo?.let { vi ->
			if (RemoteMediaPlayer.connected) {
				val castMetaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
				castMetaData.putString(MediaMetadata.KEY_TITLE, vi.title)
				castMetaData.putString(MediaMetadata.KEY_SUBTITLE, vi.description)
				castMetaData.addImage(WebImage(Uri.parse(vi.thumbnail)))

				this.video?.uri?.run {
					val mediaInfo = MediaInfo.Builder(this)
						.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
						.setContentType(this@RemoteMediaPlayer.video!!.mimeType ?: "")
						.setMetadata(castMetaData)
						.setStreamDuration(this@RemoteMediaPlayer.video!!.duration)
						.build()

					val callback = object : RemoteMediaClient.Callback() {
						override fun onStatusUpdated() {
							remoteClient?.run {
								when (playerState) {
									// Only the FINISHED and NONE idle reasons change the state;
									// any other idle reason is just logged.
									MediaStatus.PLAYER_STATE_IDLE ->
										when (idleReason) {
											MediaStatus.IDLE_REASON_FINISHED ->
												setPlayerState(
													PlayerInterface.State.Finished
												)
											MediaStatus.IDLE_REASON_NONE ->
												setPlayerState(
													PlayerInterface.State.Ready
												)
											else -> Log.d(TAG, "Idle")
										}

									MediaStatus.PLAYER_STATE_PLAYING ->
										setPlayerState(
											PlayerInterface.State.Playing
										)

									MediaStatus.PLAYER_STATE_PAUSED ->
										setPlayerState(
											PlayerInterface.State.Paused
										)

									MediaStatus.PLAYER_STATE_BUFFERING ->
										setPlayerState(PlayerInterface.State.Buffering)

									else -> Log.d(TAG, "State unknown")
								}
							}
						}
					}

					remoteClient?.run {
						// Swaps out the previous callback, so repeated loads do not stack
						// callbacks that each push player states.
						statusCallback?.let { unregisterCallback(it) }
						statusCallback = callback
						registerCallback(callback)

						val remoteMediaRequest =
							MediaLoadRequestData.Builder()
								.setMediaInfo(mediaInfo)
								.setAutoplay(autoPlay)
								.setCurrentTime(currentVideoPosition.toLong())
								.build()

						// The load result is ignored.
						load(remoteMediaRequest)?.setResultCallback {}
					}
				}
			}
		}
	}

	override fun play() {
		// A finished video is reloaded with autoplay from currentVideoPosition, because a plain
		// play() call would not restart it.
		if (playerState == PlayerInterface.State.Finished)
			initialize(true)
		else
			remoteClient?.play()
	}

	override fun pause() {
		// After finishing, pause rewinds: seekTo(0) resets currentVideoPosition, and the media
		// reloads paused at the start.
		if (playerState == PlayerInterface.State.Finished) {
			seekTo(0)
			initialize(false)
		}
		else
			remoteClient?.pause()
	}

	override fun seekTo(position: Int) {
		currentVideoPosition = position
		val options = MediaSeekOptions.Builder()
			.setPosition(position.toLong())
			.build()
		remoteClient?.seek(options)
	}

	/**
	 * Null unless the session reports itself connected, so every remoteClient?. call in this
	 * object becomes a no-op without a session.
	 */
	internal val remoteClient: RemoteMediaClient? get() =
		if (castSession?.isConnected == true)
			castSession?.remoteMediaClient
		else
			null

	/**
	 * Loads independently of setVideo: video and mediaInfo are not stored, statusCallback is not
	 * touched, and playback always autoplays.
	 */
	fun play(
		context: Context,
		episode: EpisodeViewModel.EpisodePresentation,
		video: VideoFile
	) {
		if (connected) {
			val castMetaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
			castMetaData.putString(MediaMetadata.KEY_TITLE, episode.title)
			castMetaData.putString(MediaMetadata.KEY_SUBTITLE, episode.description)
			castMetaData.addImage(WebImage(Uri.parse(episode.thumbnail)))

			val mediaInfo = MediaInfo.Builder(video.uri)
				.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
				.setContentType(video.mimeType)
				.setMetadata(castMetaData)
				.setStreamDuration(video.duration)
				.build()

			remoteClient?.registerCallback(object : RemoteMediaClient.Callback() {
				override fun onStatusUpdated() {
					context.run {
						val intent = Intent(
							this,
							RemoteControlActivity::class.java
						)
						startActivity(intent)
					}
					// Removing itself after the first status update means RemoteControlActivity is
					// launched once per call, not on every update.
					remoteClient?.unregisterCallback(this)
				}
			})

			remoteClient?.load(
				MediaLoadRequestData.Builder()
					.setMediaInfo(mediaInfo)
					.setAutoplay(true)
					.setCurrentTime(currentVideoPosition.toLong())
					.build()
			)
		}
	}

	/**
	 * Serialized with toJson and sent on CAST_NAMESPACE; nothing is sent without a session.
	 */
	private fun sendMessage(message: Map<String, Any>) {
		castSession?.sendMessage(CAST_NAMESPACE, message.toJson())
	}

	fun setApiToken(token: String) {
		sendMessage(mapOf("apiToken" to token))
	}

	private fun onSessionEvent(event: SessionEvent) {
		// null when the event does not change the connection state
		val connectionEvent = when {
			connected && event.event.disconnected -> false
			!connected && event.event.connected -> true
			else -> null
		}

		// Stored on every event, including disconnecting ones; remoteClient still checks
		// isConnected before using it.
		castSession = event.castSession

		connectionEvent?.let {
			RemoteMediaPlayer.connected = it
		}
	}
}

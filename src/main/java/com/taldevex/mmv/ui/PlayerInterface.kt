/*
 * Defines the contract every player implementation fills in (playback, seeking, position and
 * loading a video), while the base class keeps the current State and pushes each change to whoever
 * subscribed to stateChanged. Errors are reported separately through playerError.
 */
package com.taldevex.mmv.ui

import com.taldevex.mmv.model.VideoFile
import com.taldevex.mmv.ui.media.EpisodeViewModel

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

abstract class PlayerInterface {
    enum class State {
        Idle,
        Buffering,
        Ready,
        Playing,
        Paused,
        Finished,
        Unknown
    }

    /**
     * Null until stateChanged is subscribed; until then setPlayerState records the value without
     * emitting it.
     */
    private var stateEmitter: ObservableEmitter<State>? = null
    val playerError: PublishSubject<Int> = PublishSubject.create()
    /**
     * Each subscription replaces the stored emitter, so only the latest subscriber receives later
     * state changes.
     */
    val stateChanged: Observable<State> get() = Observable.create { stateEmitter = it }

    private var _playerState: State = State.Unknown

    // readable by subclasses only, but settable from anywhere
    protected val playerState: State
        get() = _playerState

    fun setPlayerState(value: State) {
        _playerState = value
        stateEmitter?.onNext(value)
    }

    abstract val playerName: String
    abstract val isRemote: Boolean
    abstract val playerPosition: Single<Int>
    abstract fun play()
    abstract fun pause()
    abstract fun seekTo(position: Int)

    abstract fun setVideo(video: VideoFile, videoInfo: EpisodeViewModel.EpisodePresentation,
                          autoplay: Boolean, startPosition: Int)
}

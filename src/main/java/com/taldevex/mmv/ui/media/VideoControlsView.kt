/*
 * Custom playback overlay that inflates its layout binding and turns user input into Rx streams:
 * play/pause taps go to buttonClicked and seek gestures go to seekBarAction. State flows the other
 * way through two listener lambdas, playbackStateListener and progressListener, which the owner
 * passes to whatever reports playback. These update the button icon and the seek bar.
 * PublishSubject does not replay, so a subscriber attached after an event misses it.
 */
package com.taldevex.mmv.ui.media

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton

import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.ViewVideoControlsBinding
import com.taldevex.mmv.ui.PlayerInterface.State
import com.taldevex.mmv.ui.media.EpisodeViewModel.SeekBarAction
import com.taldevex.mmv.ui.media.EpisodeViewModel.VideoProgress

import io.reactivex.subjects.PublishSubject

class VideoControlsView : RelativeLayout {

    private val binding: ViewVideoControlsBinding

    val episodeTitle: TextView get() = binding.episodeTitle
    val castButton: MediaRouteButton get() = binding.castButton
    val controlBar: RelativeLayout get() = binding.controlBar

    val buttonClicked = PublishSubject.create<Unit>()!!
    val seekBarAction = PublishSubject.create<SeekBarAction>()!!

    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        binding = ViewVideoControlsBinding.inflate(LayoutInflater.from(context), this, true)
        binding.playPauseButton.setOnClickListener { buttonClicked.onNext(Unit) }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user emit Changed. Otherwise the positions that
                // progressListener sets would come back as seek requests.
                if (fromUser) seekBarAction.onNext(SeekBarAction(SeekBarAction.Action.Changed, progress.toLong()))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // A gesture emits Started, then any Changed events, then Finished. Started and
                // Finished carry the bar's current position, or 0 when no bar is passed.
                seekBarAction.onNext(SeekBarAction(SeekBarAction.Action.Started,
                                                   seekBar?.progress?.toLong() ?: 0))
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBarAction.onNext(SeekBarAction(SeekBarAction.Action.Finished,
                                                   seekBar?.progress?.toLong() ?: 0))
            }
        })
    }

    /**
     * Playing shows the pause icon, and Paused or Finished show the play icon. Any other state
     * hides the button with INVISIBLE, so its layout space is kept.
     */
    val playbackStateListener: (State) -> Unit = {
        when (it) {
            State.Playing -> {
                binding.playPauseButton.visibility = View.VISIBLE
                binding.playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_av_pause_dark))
            }
            State.Paused, State.Finished -> {
                binding.playPauseButton.visibility = View.VISIBLE
                binding.playPauseButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_av_play_dark))
            }
            else -> {
                binding.playPauseButton.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Max is set before progress because SeekBar clamps progress to the current max. For example,
     * with an old max of 100 and a new duration of 5000, setting position 3000 first would clamp
     * it to 100. The texts are preformatted strings taken from VideoProgress.
     */
    val progressListener: (VideoProgress) -> Unit = {
        binding.seekBar.max = it.duration
        binding.seekBar.progress = it.position
        binding.startText.text = it.positionText
        binding.endText.text = it.durationText
    }
}

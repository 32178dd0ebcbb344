/*
 * Builds view animations (vertical move, slide-in, scale and fade) as one-entry AnimationSets
 * whose fillAfter keeps the end state drawn. Move, slide-in and scale-up share a spring
 * interpolator that looks its curve up in a table read from an app asset. That interpolator also
 * reports when an animation starts and ends through animationsCompleted. Fades take 50 ms and can
 * run a callback on completion through the setOnCompletion extension.
 */
package com.taldevex.mmv.ui.util

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taldevex.mmv.MMVApplication
import io.reactivex.subjects.PublishSubject

object MmvAnimation {
    private const val FADE_DURATION = 50L
    private const val TRANSLATE_DURATION = 600L
    private const val SCALE_DURATION = 800L

    private var animationsInProgress = 0
    /**
     * Emits false whenever a spring-interpolated animation samples time 0 and true whenever one
     * samples time 1, so one emission comes per animation, not one after all have finished.
     */
    val animationsCompleted = PublishSubject.create<Boolean>()

    fun getTranslateY(fromYDelta: Float, toYDelta: Float): Animation = AnimationSet(true).apply {
        addAnimation(TranslateAnimation(0F, 0F, fromYDelta, toYDelta))
        interpolator = CustomSpringInterpolator()
        duration = TRANSLATE_DURATION
        fillAfter = true
    }

    fun getSlideInFromTheEnd(view: View): Animation = AnimationSet(true).apply {
        // The start offset is the view width in pixels, read now. A view that has not been laid
        // out yet has width 0 and does not move.
        addAnimation(TranslateAnimation(view.width.toFloat(), 0F, 0F, 0F))
        interpolator = CustomSpringInterpolator()
        duration = TRANSLATE_DURATION
        fillAfter = true
    }

    /**
     * The getter builds a new AnimationSet on each read, so callers never share one running
     * instance. The view grows from 1% to full size around its centre.
     */
    val scaleUp: Animation get() = AnimationSet(true).apply {
        addAnimation(ScaleAnimation(
            0.01F, 1F,
            0.01F, 1F,
            Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F
        ))
        interpolator = CustomSpringInterpolator()
        duration = SCALE_DURATION
        fillAfter = true
    }

    val scaleDown: Animation get() = AnimationSet(true).apply {
        addAnimation(ScaleAnimation(
            1F, 0F,
            1F, 0F,
            Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F
        ))
        // There is no spring interpolator here, so scaling down never emits on
        // animationsCompleted.
        duration = 200L
        fillAfter = true
    }

    private fun getFade(from: Float, to: Float): Animation = AnimationSet(true).apply {
        addAnimation(AlphaAnimation(from, to))
        duration = FADE_DURATION
        fillAfter = true
    }

    fun fadeOut(view: View, onComplete: (() -> Unit)? = null) {
        getFade(1F, 0F).apply {
            if (onComplete != null)
                // Only the fade's alpha is animated, so after fillAfter the view looks hidden
                // while its alpha property is unchanged.
                setOnCompletion(onComplete)
            view.startAnimation(this)
        }

    }

    fun fadeIn(view: View) {
        getFade(0F, 1F).apply {
            setOnCompletion {
                // Sets the property to match what the animation showed, in case alpha was lowered
                // earlier.
                view.alpha = 1F
            }
            // Made visible before starting, since a hidden view would not draw the fade.
            view.visibility = View.VISIBLE
            view.startAnimation(this)
        }

    }


    private class CustomSpringInterpolator : Interpolator {

        data class TimeTable(val input: List<Float>, val output: List<Float>)

        /**
         * Each animation gets a new interpolator, so the asset is parsed on the first sample of
         * each animation.
         */
        val timetable: TimeTable by lazy {
            Gson().fromJson(
                MMVApplication.instance.applicationContext.assets.open(
                    "spring_anim_table.json"
                ).bufferedReader().use { it.readText() },
                object : TypeToken<TimeTable>() {}.type
            )
        }

        /**
         * With time 0.25, scaledIndex is 2500. The first input entry at or above 2500 is taken and
         * its paired output is divided by 10000. Values between entries are not blended, so the
         * curve moves in steps.
         */
        override fun getInterpolation(time: Float): Float {
            if (time == 0F) {
                animationsInProgress++
                animationsCompleted.onNext(false)
            }
            else if (time == 1F) {
                animationsInProgress--
                animationsCompleted.onNext(true)
            }


            // Table values are stored scaled by 10000
            val scaledIndex = time * 10000F
            // Input must be ascending for the first match to be the nearest entry.
            val valueIndex = timetable.input.indexOfFirst { it >= scaledIndex }
            return timetable.output[valueIndex] / 10000F
        }
    }

}

/**
 * setAnimationListener holds a single listener, so this replaces any listener already set. It
 * returns the same animation for chaining.
 */
fun Animation.setOnCompletion(completion: () -> Unit): Animation {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation) {
            completion()
        }

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationStart(animation: Animation) {}
    })
    return this
}

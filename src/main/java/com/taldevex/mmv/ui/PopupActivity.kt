/*
 * Hosts a subclass-supplied fragment inside a popup frame. onCreate sets the backgrounds, hides
 * the close button when required, and posts the fragment into the content area. On resume the
 * content scales up unless a dismissal is running. dismiss plays a scale-down and only then calls
 * onDismiss and finishes. The animating flag links these two so the animations don't overlap.
 */
package com.taldevex.mmv.ui

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.ActivityPopupBinding
import com.taldevex.mmv.ui.util.MmvAnimation
import com.taldevex.mmv.ui.util.setOnCompletion

import java.util.concurrent.atomic.AtomicBoolean

abstract class PopupActivity: BaseMMVActivity<ActivityPopupBinding>() {
    open fun onDismiss() {
    }

    abstract fun getContent(): Fragment

    override val bindingInflater: (layoutInflater: LayoutInflater) -> ActivityPopupBinding
        get() = ActivityPopupBinding::inflate

    /**
     * True only while the dismiss animation runs, so onResume does not start the scale-up on top
     * of it.
     */
    private val animating = AtomicBoolean()

    protected open val backgroundDrawable: Drawable
        get() =
            ColorDrawable(ContextCompat.getColor(this, R.color.colorBlackTranslucent))

    protected open val contentBackgroundDrawable: Drawable
        get() =
            ContextCompat.getDrawable(this, R.drawable.mask_main_shape)!!

    /**
     * The button is hidden when tv is set, which leaves back as the way to dismiss.
     */
    protected open val hasCloseButton: Boolean
        get() =
            !tv

    val buttonClose get() = binding.buttonClose

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!hasCloseButton)
            buttonClose.visibility = GONE

        with (binding)  {
            rootContainer.background = backgroundDrawable
            contentBackground.background = contentBackgroundDrawable
        }

        // Posting to the main looper defers getContent and the fragment transaction until after
        // onCreate has returned.
        Handler(Looper.getMainLooper()).post {
            replaceFragment(getContent())
        }

        buttonClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!animating.get()) {
            val scaleUp = MmvAnimation.scaleUp
            binding.contentContainer.startAnimation(scaleUp)
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    fun listenToProgress(viewModel: BaseMMVViewModel) {
        viewModel
            .progress
            .subscribeOnUIThread {
                binding.progress.visibility =
                    if (it) VISIBLE else GONE
            }
            .addTo(disposables)
    }

    protected open fun replaceFragment(fragment: Fragment) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            // The fragment's toString is used as its tag.
            transaction.replace(R.id.content_fragment, fragment, fragment.toString())
            transaction.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun dismiss() {
        animating.set(true)

        val scaleDown = MmvAnimation.scaleDown
        // The activity finishes only after the animation ends; overridePendingTransition(0, 0)
        // removes the default window transition, so the scale-down is the only visible exit.
        scaleDown.setOnCompletion {
            onDismiss()
            finish()
            overridePendingTransition(0, 0)
            animating.set(false)
        }

        binding.contentContainer.startAnimation(scaleDown)
    }
}

/*
 * Shows a confirmation screen after a subscription succeeds, scaling its content up on every
 * resume and down before closing. RESULT_OK is set as soon as the screen is created, so the caller
 * sees success however it is dismissed. The Go button and the back button both run dismiss, which
 * finishes the activity only once the scale-down animation completes and disables the exit
 * transition so the animation is the only visual close.
 */
package com.taldevex.mmv.ui.subscription

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater

import com.taldevex.mmv.databinding.ActivitySubSuccessBinding
import com.taldevex.mmv.ui.BaseMMVActivity
import com.taldevex.mmv.ui.util.MmvAnimation
import com.taldevex.mmv.ui.util.setOnCompletion

class SubscriptionSuccessPopup : BaseMMVActivity<ActivitySubSuccessBinding>() {

    override val bindingInflater: (LayoutInflater) -> ActivitySubSuccessBinding
        get() = ActivitySubSuccessBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setResult(Activity.RESULT_OK)

        binding.buttonGo.setOnClickListener {
            dismiss()
        }
    }

    private fun dismiss() {
        MmvAnimation.scaleDown.apply {
            setOnCompletion {
                finish()
                overridePendingTransition(0, 0)
            }
            binding.contentContainer.startAnimation(this)
        }
    }

    override fun onResume() {
        super.onResume()
        MmvAnimation.scaleUp.let {
            binding.contentContainer.startAnimation(it)
        }
    }

    override fun onBackPressed() = dismiss()
}

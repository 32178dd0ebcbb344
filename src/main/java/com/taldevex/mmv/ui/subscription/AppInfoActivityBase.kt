/*
 * Base for activities that show subscription status, with subclasses supplying the views. onCreate
 * builds the view model from the saved state and the intent. It then subscribes to done, which
 * closes the screen, setting RESULT_OK when the outcome is success. Each onResume subscribes to
 * view updates, which fill the views, swap the cover image and fade the content in, and then
 * starts a status check.
 */
package com.taldevex.mmv.ui.subscription

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.ui.BaseMMVActivity
import com.taldevex.mmv.ui.util.MmvAnimation

abstract class AppInfoActivityBase<VB : ViewBinding> : BaseMMVActivity<VB>() {
    private lateinit var viewModel: SubscriptionStatusViewModel

    // last cover image shown, so it is only replaced when it changes
    private var coverImageId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory receives this activity, the saved state and the intent.
        viewModel = ViewModelProvider(
                this,
                BaseMMVViewModel.Factory(this, savedInstanceState, intent)
        )[SubscriptionStatusViewModel::class.java]

        viewModel.setActivityResultRegistry(activityResultRegistry)

        connectViewModel(viewModel)
        setViewModel(viewModel)

        // close once the view model is done, reporting success as the result
        viewModel.done.subscribe { success ->
                if (success) setResult(RESULT_OK)
                // The screen is dismissed whether or not the outcome is success. Only success sets
                // a result.
                dismiss()
            }.addTo(disposables)

        getButtonBack()?.setOnClickListener {
            dismiss()
        }
        MmvAnalytics.pageLoad(MmvAnalytics.Page.Dashboard)
    }

    protected abstract fun setViewModel(vm: SubscriptionStatusViewModel)

    override fun onBackPressed() {
        dismiss()
    }

    protected abstract fun getButtonBack(): ImageButton?

    protected abstract fun getContentContainer(): View
    protected abstract fun getCoverImage(): ImageView?

    protected abstract fun setViewData(viewData: SubscriptionStatusViewModel.ViewData)

    /**
     * Fades the root out and then finishes with no window transition animation, so the fade is the
     * only animation the user sees.
     */
    private fun dismiss() {
        MmvAnimation.fadeOut(binding.root) {
            finish()
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }
    }

    override fun onResume() {
        super.onResume()

        viewModel.updateView.subscribeOnUIThread { viewData ->
            setViewData(viewData)

            // The first emission always sets the image. After that, an emission with the same
            // imageId skips both the drawable reload and the scale-up animation.
            if (coverImageId == null || viewData.imageId != coverImageId) {
                coverImageId = viewData.imageId

                getCoverImage()?.apply {
                    setImageDrawable(ContextCompat.getDrawable(this@AppInfoActivityBase, viewData.imageId))
                    startAnimation(MmvAnimation.scaleUp)
                }
            }
            // The content container fades in on every emission, even when the image is unchanged.
            MmvAnimation.fadeIn(getContentContainer())
        }.addTo(disposables)

        // triggers the status check
        viewModel.updateSubsctiptionStatus()
    }
}

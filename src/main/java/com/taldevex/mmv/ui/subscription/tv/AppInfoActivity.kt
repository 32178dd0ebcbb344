/*
 * Adapts AppInfoActivityBase to the ActivityAppInfoTvBinding layout, in the same way as the mobile
 * activity. The view model and view data go into the binding's variables, and the cover image and
 * content container are returned to the base class.
 */
package com.taldevex.mmv.ui.subscription.tv

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.taldevex.mmv.databinding.ActivityAppInfoTvBinding
import com.taldevex.mmv.ui.subscription.AppInfoActivityBase
import com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel

class AppInfoActivity : AppInfoActivityBase<ActivityAppInfoTvBinding>() {

    override val bindingInflater: (LayoutInflater) -> ActivityAppInfoTvBinding
        get() = ActivityAppInfoTvBinding::inflate

    /**
     * Both setters only store the value in the generated binding; nothing in this class reads it
     * back, so any display of it comes from the layout.
     */
    override fun setViewModel(vm: SubscriptionStatusViewModel) {
        binding.viewModel = vm
    }

    override fun setViewData(data: SubscriptionStatusViewModel.ViewData) {
        binding.viewData = data
    }

    // the TV layout has no back button
    override fun getButtonBack(): ImageButton? = null
    override fun getCoverImage(): ImageView = binding.coverImage
    override fun getContentContainer(): View = binding.contentContainer
}

/*
 * Adapts AppInfoActivityBase to the ActivityAppInfoBinding layout. It hands the subscription view
 * model and its view data to the binding's variables. It also returns the layout's back button,
 * cover image and content container to the base class.
 */
package com.taldevex.mmv.ui.subscription.mobile

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.taldevex.mmv.databinding.ActivityAppInfoBinding
import com.taldevex.mmv.ui.subscription.AppInfoActivityBase
import com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel

class AppInfoActivity : AppInfoActivityBase<ActivityAppInfoBinding>() {

    /**
     * This getter returns the generated inflate reference, and binding is inherited, so the
     * overrides below read views only after the base has inflated it.
     */
    override val bindingInflater: (LayoutInflater) -> ActivityAppInfoBinding
        get() = ActivityAppInfoBinding::inflate

    override fun setViewModel(vm: SubscriptionStatusViewModel) {
        binding.viewModel = vm
    }

    override fun setViewData(data: SubscriptionStatusViewModel.ViewData) {
        binding.viewData = data
    }

    override fun getButtonBack(): ImageButton = binding.buttonBack
    override fun getCoverImage(): ImageView = binding.coverImage
    override fun getContentContainer(): View = binding.contentContainer
}

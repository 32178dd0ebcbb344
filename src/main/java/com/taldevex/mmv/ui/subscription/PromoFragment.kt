/*
 * Shows a subscription promo popup with a title, a swipeable pager of promo pages with a tab
 * indicator, subscribe and restore buttons, and billing details text. onCreate builds the view
 * model and hands it the activity's result registry. onViewCreated then subscribes to the view
 * model's streams, adds each subscription to disposables, and sends button clicks back to it. Each
 * updateView emission replaces pagerData, which the inner adapter reads for its page count and
 * page fragments. A dismiss emission sets the activity result and closes the popup.
 */
package com.taldevex.mmv.ui.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.google.android.material.tabs.TabLayoutMediator
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.FragmentPromoBinding
import com.taldevex.mmv.ui.PopupActivity
import com.taldevex.mmv.ui.PopupFragment
import com.taldevex.mmv.ui.WebViewActivity
import com.taldevex.mmv.ui.util.setLinkableText

class PromoFragment : PopupFragment<FragmentPromoBinding>() {

    /**
     * Set in onCreate, which runs before onViewCreated, so the subscriptions there can use it.
     */
    private lateinit var viewModel: SubscriptionPromoViewModel
    private var pagerData = listOf<SubscriptionPromoViewModel.PageData>()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPromoBinding
        get() = FragmentPromoBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so ViewModelProvider returns the same instance after a
        // configuration change instead of building a new one.
        viewModel =
            ViewModelProvider(this, BaseMMVViewModel.Factory(requireActivity(), savedInstanceState, activity?.intent))
                .get(SubscriptionPromoViewModel::class.java)
        viewModel.setActivityResultRegistry(requireActivity().activityResultRegistry)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter reads pagerData at call time, so it can be attached before any data exists.
        // Its pages are this fragment's children, so they are restored with it.
        binding.pager.adapter = PromoPageAdapter(this)

        (activity as? PopupActivity)?.connectViewModel(viewModel)
        viewModel.progress.subscribeOnUIThread { isShowing ->
            binding.progress.visibility = if (isShowing) View.VISIBLE else View.GONE
        }.addTo(disposables)

        viewModel.updateView.subscribeOnUIThread { viewData ->
            binding.titleText.text = viewData.title
            binding.buttonSubscribe.text = viewData.button
            // The list is replaced as a whole and then the adapter is notified, so getItemCount
            // and createFragment see the new pages. For example, an emission with three pages
            // gives the pager three items.
            pagerData = viewData.pages
            binding.pager.adapter?.notifyDataSetChanged()
            binding.contentContainer.visibility = View.VISIBLE
            // INVISIBLE, unlike GONE, keeps the button's layout space when restore is not offered.
            binding.buttonRestore.visibility = if (viewData.tryRestore) View.VISIBLE else View.INVISIBLE
            binding.progress.visibility = View.INVISIBLE
            // When billingDetails is null the text view keeps whatever it showed before.
            if (viewData.billingDetails != null) {
                binding.billingDetails.setLinkableText(viewData.billingDetails,
                    {
                        Log.d("fff", it)
                        // Each tapped link string is parsed into a Uri and passed as the intent
                        // data to WebViewActivity.
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.data = Uri.parse(it)
                        startActivity(intent)
                    }, ContextCompat.getColor(requireContext(), R.color.colorAccent)
                )
            }
        }.addTo(disposables)

        // The emitted value is a page index; the pager animates to it.
        viewModel.selectPage.subscribeOnUIThread(onNext = {
            binding.pager.setCurrentItem(it, true)
        }).addTo(disposables)

        viewModel.dismiss.subscribe {
            // The emitted value becomes the activity's result code before the popup is dismissed.
            activity?.setResult(it)
            (activity as? PopupActivity)?.dismiss()
        }.addTo(disposables)

        binding.buttonSubscribe.setOnClickListener {
            viewModel.subscribe()
        }

        binding.buttonRestore.setOnClickListener {
            viewModel.checkSubscription()
        }

        // Lets long billing text scroll inside its own view.
        binding.billingDetails.movementMethod = ScrollingMovementMethod()

        // Ties the indicator's tabs to the pager's pages; the empty lambda leaves the tabs
        // unlabelled, and attach() builds one tab per adapter item.
        val tabLayoutMediator = TabLayoutMediator(binding.pagerIndicator, binding.pager
        ) { _, _ -> }
        tabLayoutMediator.attach()
    }

    private inner class PromoPageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return pagerData.size
        }

        /**
         * Reads pagerData at the requested position, so the position must be below the current
         * getItemCount.
         */
        override fun createFragment(position: Int): Fragment {
            // Return a NEW fragment instance in createFragment(int)
            return PromoPageFragment(pagerData[position].text, pagerData[position].imageId)
        }
    }
}

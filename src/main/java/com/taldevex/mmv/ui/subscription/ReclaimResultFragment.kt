/*
 * Shows a reclaim result popup. onCreate builds the view model from the context, saved state and
 * activity intent. onViewCreated reads viewData once and fills the title, subtitle, cover image
 * and button text, then sets the host's close button visibility. Tapping the button sets the
 * activity result to dismissResult and closes the popup.
 */
package com.taldevex.mmv.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.databinding.FragmentReclaimResultBinding
import com.taldevex.mmv.ui.PopupActivity
import com.taldevex.mmv.ui.PopupFragment

class ReclaimResultFragment : PopupFragment<FragmentReclaimResultBinding>() {

    private lateinit var viewModel: ReclaimResultViewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentReclaimResultBinding
        get() = FragmentReclaimResultBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(this, BaseMMVViewModel.Factory(requireContext(), savedInstanceState, activity?.intent))
                .get(ReclaimResultViewModel::class.java)
        viewModel.setActivityResultRegistry(requireActivity().activityResultRegistry)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewData = viewModel.viewData

        binding.titleText.text = viewData.titleText
        binding.subtitleText.text = viewData.subtitleText
        // imageId must be a drawable resource id that resolves in this context.
        binding.coverArt.setImageDrawable(ContextCompat.getDrawable(requireContext(), viewData.imageId))
        binding.buttonGo.text = viewData.buttonText
        (activity as? PopupActivity)?.buttonClose?.visibility =
            if (viewData.showCloseButton) View.VISIBLE else View.GONE

        binding.buttonGo.setOnClickListener {
            // The result is set before dismiss, so it is in place when the popup closes.
            activity?.setResult(viewModel.dismissResult)
            (activity as? PopupActivity)?.dismiss()
        }
    }
}

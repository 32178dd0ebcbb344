package com.taldevex.mmv.ui.subscription

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.taldevex.mmv.databinding.FragmentReclaimResultBinding
import com.taldevex.mmv.ui.PopupActivity
import com.taldevex.mmv.ui.PopupFragment

/**
 * The content of AlertPopup: title, message, image and button text from its intent, on the same
 * layout as the reclaim result. The button closes the popup with RESULT_OK, which runs the
 * caller's action.
 */
class AlertFragment : PopupFragment<FragmentReclaimResultBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentReclaimResultBinding
        get() = FragmentReclaimResultBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = requireActivity().intent

        binding.titleText.text = intent.getStringExtra(AlertPopup.EXTRA_TITLE_TEXT)
        binding.subtitleText.text = intent.getStringExtra(AlertPopup.EXTRA_MESSAGE_TEXT)
        binding.buttonGo.text = intent.getStringExtra(AlertPopup.EXTRA_BUTTON_TEXT)
        intent.getIntExtra(AlertPopup.EXTRA_IMAGE_ID, 0).takeIf { it != 0 }?.let {
            binding.coverArt.setImageDrawable(ContextCompat.getDrawable(requireContext(), it))
        }

        binding.buttonGo.setOnClickListener {
            activity?.setResult(Activity.RESULT_OK)
            (activity as? PopupActivity)?.dismiss()
        }
    }
}

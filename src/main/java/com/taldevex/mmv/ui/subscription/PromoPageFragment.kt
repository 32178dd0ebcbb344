package com.taldevex.mmv.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.taldevex.mmv.databinding.FragmentPromoItemBinding

/**
 * One promo page showing text and the drawable imageId. imageId must be a drawable resource id
 * that resolves in this context. Both are kept in the arguments, so the fragment manager can
 * recreate the page with the no-argument constructor.
 */
class PromoPageFragment(): Fragment() {

    constructor(text: String, imageId: Int) : this() {
        arguments = bundleOf(ARG_TEXT to text, ARG_IMAGE_ID to imageId)
    }

    private val text get() = requireArguments().getString(ARG_TEXT)
    private val imageId get() = requireArguments().getInt(ARG_IMAGE_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPromoItemBinding.inflate(inflater, container, false)

        binding.textInfo.text = text
        binding.coverImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), imageId))

        return binding.root
    }

    companion object {
        private const val ARG_TEXT = "arg_text"
        private const val ARG_IMAGE_ID = "arg_image_id"
    }
}

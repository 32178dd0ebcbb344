package com.taldevex.mmv.ui.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.taldevex.mmv.databinding.FragmentPromoItemBinding

/**
 * One promo page showing text and the drawable imageId. imageId must be a drawable resource id
 * that resolves in this context.
 */
class PromoPageFragment(private val text: String, private val imageId: Int): Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPromoItemBinding.inflate(inflater, container, false)

        binding.textInfo.text = text
        binding.coverImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), imageId))

        return binding.root
    }
}

/*
 * Shows a series' title and description with a radio group for switching the language they are
 * shown in. Each button's id is its position: 0 for the series' own language, and index + 1 for
 * each entry of viewModel.languages. When the user checks a button, the listener passes the
 * language to the view model, whose infoChanged emission then updates the texts and the checked
 * button. The view model must be created in onCreate before onViewCreated subscribes to it and
 * builds the buttons.
 */
package com.taldevex.mmv.ui.media

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.FragmentSeriesDetailsBinding
import com.taldevex.mmv.ui.PopupActivity
import com.taldevex.mmv.ui.PopupFragment

class SeriesDetailsFragment : PopupFragment<FragmentSeriesDetailsBinding>() {

    private lateinit var viewModel: SeriesDetailsViewModel

    /**
     * Only false while selectLanguage checks a button itself, so the listener does not send that
     * change back to the view model.
     */
    private var notifyCheckedChange = true

    /**
     * Falls back to the series' own language in the view model until another language has been
     * chosen.
     */
    val selectedLanguage: String get() = viewModel.selectedLanguage

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSeriesDetailsBinding
        get() = FragmentSeriesDetailsBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = BaseMMVViewModel.Factory(requireActivity(), savedInstanceState, requireActivity().intent)
        viewModel =
            ViewModelProvider(this, factory).get(SeriesDetailsViewModel::class.java)
        viewModel.setActivityResultRegistry(requireActivity().activityResultRegistry)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.descriptionView.apply {
            movementMethod = ScrollingMovementMethod()
        }
        (activity as? PopupActivity)?.connectViewModel(viewModel)
        (activity as? PopupActivity)?.listenToProgress(viewModel)

        viewModel.infoChanged.subscribeOnUIThread {
            selectLanguage(it.lang)
            binding.titleView.text = it.title
            binding.descriptionView.text = it.description
        }.addTo(disposables)

        // With own language "en" and languages ["fr", "de"], the buttons get ids en=0, fr=1, de=2,
        // and "en" starts checked.
        addLanguageButton(viewModel.currentLanguage, 0, true)
        viewModel.languages.forEachIndexed { index, lang -> addLanguageButton(lang, index + 1, false) }

        binding.langRadioGroup.setOnCheckedChangeListener { _, id ->
            if (notifyCheckedChange)
                // Reverses the id scheme, so id 2 maps to languages[1], which is "de".
                viewModel.selectLanguage(if (id == 0) viewModel.currentLanguage else viewModel.languages[id - 1])
        }
        binding.langRadioGroup.requestFocus()

        MmvAnalytics.pageLoad(MmvAnalytics.Page.SeriesDetails)
    }

    private fun selectLanguage(lang: String) {
        // A language missing from the list gives indexOf -1, so id 0, the own-language button.
        val id = if (lang == viewModel.currentLanguage) 0 else viewModel.languages.indexOf(lang) + 1
        // Checking only when the id differs avoids a needless change event; the flag is restored
        // right after check.
        if (binding.langRadioGroup.checkedRadioButtonId != id) {
            notifyCheckedChange = false
            binding.langRadioGroup.check(id)
            notifyCheckedChange = true
        }
    }

    private fun addLanguageButton(lang: String, id: Int, checked: Boolean) {
        // Inflated without attaching, so the id and text can be set before addView puts the button
        // in the group.
        val button = LayoutInflater.from(activity).inflate(R.layout.radio_button_small, binding.langRadioGroup, false) as RadioButton
        button.text = lang
        button.id = id
        binding.langRadioGroup.addView(button)
        button.isChecked = checked
    }
}

/*
 * Draws the three-slot digit check and passes user actions to ScreeningViewModel. onCreate must
 * run first, because the view model it builds from the hosting activity's intent is what
 * onViewCreated subscribes to. Focus changes and keypad presses flow into the view model. Its
 * dataChanged stream redraws the slots, and its answer stream either closes the popup with
 * RESULT_OK or shakes the input. Every subscription is added to disposables.
 */
package com.taldevex.mmv.ui.subscription

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.lifecycle.ViewModelProvider

import com.jaldelor.airgutils.addTo
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.FragmentScreeningBinding
import com.taldevex.mmv.ui.PopupActivity
import com.taldevex.mmv.ui.PopupFragment

class ScreeningFragment: PopupFragment<FragmentScreeningBinding>() {
    private lateinit var viewModel: ScreeningViewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentScreeningBinding
        get() = FragmentScreeningBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val vmFactory = BaseMMVViewModel.Factory(requireContext(), savedInstanceState, activity?.intent)
        viewModel = ViewModelProvider(this, vmFactory)[ScreeningViewModel::class.java]
        viewModel.setActivityResultRegistry(requireActivity().activityResultRegistry)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Positions in this array are the slot indices used in both directions, so the order must
        // match the view model's items.
        val answerViews = arrayOf(binding.answerOne, binding.answerTwo, binding.answerThree)
        for (item in answerViews) {
            // indexOf maps the focused view back to its slot index, 0 to 2.
            item.focusChanged
                    .subscribe { viewModel.focusChanged(answerViews.indexOf(item)) }
                    .addTo(disposables)
        }
        val numberButtons = arrayOf(binding.btnDigit0, binding.btnDigit1, binding.btnDigit2,
                binding.btnDigit3, binding.btnDigit4, binding.btnDigit5,
                binding.btnDigit6, binding.btnDigit7, binding.btnDigit8,
                binding.btnDigit9)
        // Button i sends digit i, so the array must run from 0 to 9.
        for (i in 0..9) numberButtons[i].setOnClickListener { viewModel.userInput(i) }
        // Null tells the view model to delete instead of entering a digit.
        binding.buttonDelete.setOnClickListener { viewModel.userInput(null) }

        // dataChanged is a BehaviorSubject, so subscribing replays the state emitted in the view
        // model's init and the hints appear before any input.
        viewModel.dataChanged
                .subscribe {
                    // Relies on items having no more entries than answerViews; both have three.
                    for (i in it.items.indices) {
                        val data = it.items[i]
                        answerViews[i].hintText = data.hint
                        answerViews[i].answerText = data.value?.toString() ?: ""
                    }
                    answerViews[it.selectedItem].requestFocus()
                }
                .addTo(disposables)

        viewModel.answer
                .subscribe { answer ->
                    if (answer) {
                        // The result is set before dismissing so the caller receives RESULT_OK.
                        activity?.setResult(Activity.RESULT_OK)
                        (activity as? PopupActivity)?.dismiss()
                    }
                    else {
                        // A wrong answer leaves the slots filled, so the user must delete digits
                        // before trying again.
                        val anim = AnimationUtils.loadAnimation(activity, R.anim.shake)
                        binding.inputView.startAnimation(anim)
                        binding.buttonsView.startAnimation(anim)
                    }
                }
                .addTo(disposables)

        MmvAnalytics.pageLoad(MmvAnalytics.Page.Screening)
    }
}

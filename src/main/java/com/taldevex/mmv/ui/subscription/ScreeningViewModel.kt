/*
 * Holds the state of a three-slot check in which each slot shows a digit name and expects the
 * matching digit. Input arrives through focusChanged and userInput. After each input the whole
 * state is pushed on dataChanged, and once every slot holds a digit the verdict is emitted on
 * answer and logged. Every emitted ViewData refers to the same items array.
 */
package com.taldevex.mmv.ui.subscription

import android.content.Context

import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.R

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.Date

import kotlin.random.Random

class ScreeningViewModel(context: Context): BaseMMVViewModel(context) {
    data class ItemData(var hint: String, var value: Int?)
    class ViewData(
            val items: Array<ItemData>,
            val selectedItem: Int
    )

    private var currentSelection = 0
    val dataChanged = BehaviorSubject.create<ViewData>()
    val answer = PublishSubject.create<Boolean>()

    private val items = Array(3) { ItemData("", null) }
    /**
     * Must have at least ten entries. Index k names digit k+1 for k below 9, and index 9 names 0.
     */
    private val hints = context.resources.getStringArray(R.array.digit_names)

    init {
        // Give each answer slot a distinct, randomly chosen digit name
        for (i in 0..2) {
            var hint: String
            do {
                // nextInt(1, 11) gives 1 to 10, so the index falls in 0 to 9.
                hint = hints[Random(Date().time).nextInt(1, 11) - 1]
            }
            while (items.any { it.hint == hint })
            items[i].hint = hint
        }
        // Emitted here so the first subscriber gets the starting hints at once.
        dataChanged.onNext(ViewData(items, currentSelection))
    }

    fun focusChanged(index: Int) {
        currentSelection = index
    }

    fun userInput(value: Int?) {
        if (value != null) enterNumber(value)
        else backspace()

        dataChanged.onNext(ViewData(items, currentSelection))
        val answered = getAnswered()
        if (answered != null) {
            answer.onNext(answered)
            MmvAnalytics.securityCheck(answered)
        }
    }

    /**
     * After a digit is stored, the selection jumps to the first empty slot, even one before it.
     * With slots [empty, 5, empty] and selection 2, entering 7 moves the selection to 0. With no
     * empty slot the selection stays where it is.
     */
    private fun enterNumber(number: Int) {
        items[currentSelection].value = number
        val next = items.indexOfFirst { it.value == null }
        if (next >= 0) currentSelection = next
    }

    /**
     * On an empty slot, the selection first steps back one, wrapping from 0 to 2, and that slot is
     * cleared. A filled slot is cleared in place.
     */
    private fun backspace() {
        if (items[currentSelection].value == null) {
            currentSelection--
            if (currentSelection < 0) currentSelection += 3
        }
        items[currentSelection].value = null
    }

    // Null until every slot is filled; digit 0 maps to the last digit name
    private fun getAnswered(): Boolean? {
        var correct = true
        for (item in items) {
            if (item.value == null) return null
            // A value of 3 checks against hints[2].
            val answerIndex = if (item.value!! > 0) item.value!!-1 else 9
            correct = correct and (item.hint == hints[answerIndex])
        }
        return correct
    }
}

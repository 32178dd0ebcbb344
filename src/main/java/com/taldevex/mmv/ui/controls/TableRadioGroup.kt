/*
 * TableRadioGroup is a TableLayout that builds one radio button for each label and places them in
 * rows of numColumns. The buttons sit in separate rows rather than in a RadioGroup, so each
 * button's checked listener unchecks the others itself. It reports checks made by the user to
 * selectionListener by index. selectedIndex reads or sets the checked button without triggering
 * the listener. Assigning labels, or changing numColumns, throws away every button and builds new
 * ones, so any current selection is lost.
 */
package com.taldevex.mmv.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TableLayout
import android.widget.TableRow
import androidx.core.view.get
import com.taldevex.mmv.databinding.RadioButtonBinding
import com.taldevex.mmv.ui.util.toPx

class TableRadioGroup constructor(context: Context, attrs: AttributeSet?) :
TableLayout(context, attrs) {

    /**
     * The buttons are kept in label order, and each button's id equals its index. selectedIndex
     * and selectionListener both rely on that.
     */
    private val radioButtons = ArrayList<RadioButton>()
    /** True while the selectedIndex setter checks buttons, whose changes are not reported. */
    private var settingIndex = false

    var selectionListener: ((index: Int) -> Unit)? = null
    var labels: Array<String> = emptyArray()
        set(value) {
            // With zero or one label the group is hidden, but its buttons are still built.
            visibility = if (value.size > 1) View.VISIBLE else View.GONE
            field = value
            removeAllViews()
            radioButtons.clear()

            var tableRow: TableRow? = null
            for ((index, label) in value.withIndex()) {
                // A new row starts every numColumns labels. With 5 labels and 2 columns the rows
                // hold indices 0–1, 2–3 and 4. numColumns must be above zero for % and / to work.
                if (index % numColumns == 0) {
                    tableRow = TableRow(context)
                    val params = TableRow.LayoutParams()
                    params.width = TableRow.LayoutParams.WRAP_CONTENT
                    params.height = TableRow.LayoutParams.WRAP_CONTENT
                    addView(tableRow, params)
                }
                val binding = RadioButtonBinding.inflate(LayoutInflater.from(context))
                val group = binding.root as ViewGroup
                // The inflated root wraps the radio button as its first child.
                val radioButton = group[0] as RadioButton
                // Trigger focus on button press
                group.setOnFocusChangeListener { view, hasFocus ->
                    if (hasFocus)
                        radioButton.requestFocus()
                }
                radioButton.id = index
                radioButton.text = label

                val params = TableRow.LayoutParams()
                params.width = TableRow.LayoutParams.WRAP_CONTENT
                params.height = TableRow.LayoutParams.WRAP_CONTENT
                // A weight of 1 on every cell splits the row width evenly among its buttons.
                params.weight = 1.0f

                // first row gets a top margin
                val row = index / numColumns
                // Only row 0 gets a top margin, while every row gets a bottom margin. That keeps
                // the space between rows at a single marginV.
                if (row == 0 ) {
                    params.topMargin = marginV
                }
                params.bottomMargin = marginV

                tableRow?.addView(group, params)
                radioButtons.add(radioButton)

                // Click listener
                radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        // The buttons are not in a RadioGroup, so exclusivity is enforced here.
                        // Every user check is reported, a first one with none checked too.
                        radioButtons.forEach {
                            if (it.id != buttonView.id && it.isChecked) {
                                // Unchecking fires that button's listener with isChecked false,
                                // which does nothing, so the loop does not recurse.
                                it.isChecked = false
                            }
                        }
                        if (!settingIndex)
                            selectionListener?.invoke(buttonView.id)
                    }
                }
            }
        }

    var numColumns: Int = 2
        set(value) {
            if (value != field) {
                field = value
                // Reassigning labels runs its setter again, which rebuilds the table with the new
                // column count.
                labels = labels
            }
        }

    var selectedIndex : Int?
        get(): Int? {
            // This returns the first checked id, or null if none is checked. The listeners keep at
            // most one button checked.
            radioButtons.forEach {
                if (it.isChecked)
                        return it.id
                }
            return null
        }
        set(value) {
            settingIndex = true
            radioButtons.forEach {
                // A null value, or an index with no button, unchecks every button.
                val check = value != null && it.id == value
                it.isChecked = check
            }
            settingIndex = false
        }

    companion object {
        /**
         * This value is computed once for the class and shared by every instance.
         */
        private val marginV = 8.toPx()
    }
}

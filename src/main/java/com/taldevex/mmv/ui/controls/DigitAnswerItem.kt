/*
 * DigitAnswerItem is a LinearLayout that inflates a hint label, a text field and an underline. It
 * tints all three with colorActive while the field has focus and with colorInactive otherwise, and
 * it emits every focus change on focusChanged. Touches on the field are handled here, so a press
 * only clicks this view and moves focus to the field. hintText and answerText read and write the
 * inflated views directly.
 */
package com.taldevex.mmv.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.taldevex.mmv.R
import com.taldevex.mmv.databinding.ItemDigitAnswerBinding
import io.reactivex.subjects.PublishSubject

class DigitAnswerItem
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
LinearLayout(context, attrs, defStyleAttr) {
    private val binding: ItemDigitAnswerBinding
    // Both colors are getters, so the resource is resolved again on every access rather than
    // cached.
    private val colorActive  get() = ContextCompat.getColor(context, R.color.colorAccent)
    private val colorInactive  get() = ContextCompat.getColor(context, R.color.colorGrayDark)
    val focusChanged: PublishSubject<Boolean> = PublishSubject.create()

    init {
        binding = ItemDigitAnswerBinding.inflate(LayoutInflater.from(context), this, true)

        binding.editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.hintLabel.setTextColor(colorActive)
                binding.editText.setTextColor(colorActive)
                binding.underline.setColorFilter(colorActive)
            }
            else {
                binding.hintLabel.setTextColor(colorInactive)
                binding.editText.setTextColor(colorInactive)
                binding.underline.setColorFilter(colorInactive)
            }

            // This is emitted after the recoloring, so subscribers see the views already tinted
            // for the new focus state.
            focusChanged.onNext(hasFocus)
        }

        // Returning true consumes every touch event, so the EditText's own touch handling never
        // runs and a touch only clicks and focuses.
        binding.editText.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // performClick is called so click handling and accessibility still see the press,
                // because the touch is consumed.
                performClick()
                binding.editText.requestFocus()
            }
            true
        }
    }

    var hintText : CharSequence
        get()  = binding.hintLabel.text
        set(value) { binding.hintLabel.text = value  }

    var answerText : CharSequence
        get()  = binding.editText.text
        set(value) {binding.editText.setText(value)
            // This puts the cursor after the last character of the new text.
            binding.editText.setSelection(value.length) }
}

/*
 * View helpers: a one-shot callback after the next layout pass, dp/px conversion using the system
 * display density, URL spans rerouted to a click callback, and a data-binding tint adapter.
 */
package com.taldevex.mmv.ui.util

import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter

fun View.afterLayout(completion: () -> Unit) {
    with (viewTreeObserver) {
        addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed before the callback, so it runs only for the first layout pass. The
                // view's observer is read again, as one taken before attach is no longer alive.
                this@afterLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                completion()
            }
        })
    }
}

/**
 * toInt truncates. At density 2.75, 10.toPx() gives 27 (from 27.5) and 10.toDp() gives 3 (from
 * 3.6).
 */
fun Int.toDp() = (this / Resources.getSystem().displayMetrics.density).toInt()
fun Int.toPx() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun TextView.setLinkableText(text: Spannable, onClick: (String) -> Unit, linkColor: Int? = null) {
    val spannable = SpannableStringBuilder(text)
    spannable.getSpans(0, text.length, URLSpan::class.java).forEach {
        val start = spannable.getSpanStart(it)
        val end = spannable.getSpanEnd(it)
        val flags = spannable.getSpanFlags(it)
        // The ClickableSpan takes the URL span's range and flags, so taps call onClick with the
        // URL instead of opening it.
        spannable.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                onClick(it.url)
            }
        }, start, end, flags)
        // Removed so that only the callback handles the tap.
        spannable.removeSpan(it)
    }

    setText(spannable)
    // Without LinkMovementMethod, taps never reach the ClickableSpans.
    movementMethod = LinkMovementMethod.getInstance()
    // A null colour leaves the theme's link colour.
    linkColor?.let { setLinkTextColor(it) }
}

/**
 * Lets layouts bind app:tint. setColorFilter applies the colour over the image in SRC_ATOP mode.
 */
@BindingAdapter("tint")
fun ImageView.setImageTint(color: Int) {
    setColorFilter(color)
}

/*
 * Shows one ScreeningFragment as popup content over a transparent background; the fragment is
 * created with the activity and the same instance is returned on each getContent call.
 */
package com.taldevex.mmv.ui.subscription

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

import androidx.fragment.app.Fragment

import com.taldevex.mmv.ui.PopupActivity

class ScreeningActivity: PopupActivity() {
    private val fragment = ScreeningFragment()

    override fun getContent(): Fragment = fragment
    override val backgroundDrawable: Drawable get() = ColorDrawable(Color.TRANSPARENT)

}

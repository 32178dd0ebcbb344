/*
 * Shows an AlertFragment inside a popup activity and defines the intent extra keys that configure
 * the alert. The close button appears only when the base class allows it and the caller asked for
 * it.
 */
package com.taldevex.mmv.ui.subscription

import androidx.fragment.app.Fragment
import com.taldevex.mmv.ui.PopupActivity

/**
 * Shows a popup alert
 */
class AlertPopup: PopupActivity() {
    /**
     * One fragment instance is created per activity instance.
     */
    private val fragment = AlertFragment()
    override fun getContent(): Fragment = fragment

    companion object {
        const val EXTRA_HAS_CLOSE_BUTTON = "extra_close_button"

        const val EXTRA_IMAGE_ID = "extra_image_id"
        const val EXTRA_TITLE_TEXT = "extra_title_text"
        const val EXTRA_MESSAGE_TEXT = "extra_message_text"
        const val EXTRA_BUTTON_TEXT = "extra_button_text"

    }

    /**
     * When the extra is absent it defaults to false, so no close button is shown even if the base
     * returns true.
     */
    override val hasCloseButton: Boolean
        get() = super.hasCloseButton && intent.getBooleanExtra(EXTRA_HAS_CLOSE_BUTTON, false)
}

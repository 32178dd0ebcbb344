package com.taldevex.mmv.ui.media

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.taldevex.mmv.ui.PopupActivity

/**
 * An activity to show series details at a popup level
 */
class SeriesDetailsActivity : PopupActivity() {
    override fun getContent(): Fragment = fragment

    /**
     * Return the selected language as the activity result
     */
    override fun onDismiss() {
        super.onDismiss()

        val data = Intent()
        data.putExtra("extra_selected_lang", fragment.selectedLanguage)
        setResult(Activity.RESULT_OK, data)
    }

    /**
     * The same instance serves getContent and onDismiss, so the result carries the shown
     * fragment's selection.
     */
    private val fragment = SeriesDetailsFragment()
}

/*
 * Hosts ReclaimResultFragment as popup content, creating one instance that getContent returns each
 * time.
 */
package com.taldevex.mmv.ui.subscription

import androidx.fragment.app.Fragment
import com.taldevex.mmv.ui.PopupActivity

class ReclaimResultActivity : PopupActivity() {

    private val fragment = ReclaimResultFragment()

    override fun getContent(): Fragment {
        return fragment
    }
}

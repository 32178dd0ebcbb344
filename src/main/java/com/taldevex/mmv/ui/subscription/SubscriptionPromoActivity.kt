/*
 * Supplies PromoFragment as popup content, creating one instance per activity and returning it
 * from each getContent call.
 */
package com.taldevex.mmv.ui.subscription

import androidx.fragment.app.Fragment

import com.taldevex.mmv.ui.PopupActivity

class SubscriptionPromoActivity : PopupActivity() {
    private val fragment: PromoFragment = PromoFragment()
    override fun getContent(): Fragment {
        return fragment
    }
}

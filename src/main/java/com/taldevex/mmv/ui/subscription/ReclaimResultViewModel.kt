/*
 * Carries the outcome of a subscription reclaim into ReclaimResultActivity and turns it into
 * screen content. getIntent packs the found flag and a price string as extras, and initFrom reads
 * them back. initFrom must run before viewData or dismissResult are read, because until then both
 * fields keep their defaults and the not-found screen is shown.
 */
package com.taldevex.mmv.ui.subscription

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.DrawableRes

import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.R

class ReclaimResultViewModel(context: Context): BaseMMVViewModel(context) {
    companion object {
        private const val EXTRA_PRICE = "extra_price"
        private const val EXTRA_SUBSCRIPTION_FOUND = "extra_subscription_found"

        /**
         * Builds the launch intent; these extra keys must match the ones initFrom reads.
         */
        fun getIntent(context: Context, found: Boolean, price: String): Intent
            = Intent(context, ReclaimResultActivity::class.java).apply {
                putExtra(EXTRA_SUBSCRIPTION_FOUND, found)
                putExtra(EXTRA_PRICE, price)
            }
    }

    private var subscriptionFound: Boolean = false
    private var price: String = ""

    data class ViewData(val titleText: String, val subtitleText: String, @DrawableRes val imageId: Int, val buttonText: String, val showCloseButton: Boolean)

    /**
     * Built again on every read, not cached. With no subscription found, price is formatted into
     * the subscribe button label and the close button is shown; the found screen hides it.
     */
    val viewData: ViewData get() = if (subscriptionFound) ViewData(context.getString(R.string.we_found_subscription_title),
                                                                    context.getString(R.string.we_found_subscription_subtitle),
                                                                    R.drawable.img_subscribed,
                                                                    context.getString(R.string.go_button),
                                                                    false)
    else ViewData(context.getString(R.string.sorry_no_sub_title),
                  context.getString(R.string.sorry_no_sub_google_subtitle),
                  R.drawable.img_subscription_not_found,
                  context.getString(R.string.subscribe_button, price),
                  true)

    // Dismissing after a found subscription reports "canceled"; otherwise "ok"
    val dismissResult get() = if (subscriptionFound) Activity.RESULT_CANCELED else Activity.RESULT_OK

    override fun initFrom(intent: Intent) {
        super.initFrom(intent)
        subscriptionFound = intent.getBooleanExtra(EXTRA_SUBSCRIPTION_FOUND, false)
        // A missing price extra falls back to an empty string rather than null.
        price = intent.getStringExtra(EXTRA_PRICE) ?: ""
    }
}

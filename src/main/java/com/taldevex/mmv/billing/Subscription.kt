/*
 * Holds the app's view of a subscription, built directly or mapped from the billing library's
 * Subscription. It derives an active, expired or none status from the expiry date at the time it
 * is read.
 */
package com.taldevex.mmv.billing

import com.jaldelor.appstorebilling.BillingHandler

import java.util.Date

data class Subscription(
        val apiToken: String,
        val expiry: Date?,
        val autoRenewable: Boolean,
        val inFreeTrial: Boolean = false,
        val trialEnd: Date? = null,
        val canManage: Boolean = false,
        val price: String? = null
) {
    /**
     * Records mapped from the store can be managed. A null subscribed flag counts as not
     * auto-renewing, and the price is left unset.
     */
    constructor(appStoreSub: BillingHandler.Subscription) : this(
            apiToken = appStoreSub.apiToken,
            expiry = appStoreSub.expiryDate,
            autoRenewable = appStoreSub.subscribed ?: false,
            inFreeTrial = appStoreSub.inTrialPeriod,
            trialEnd = appStoreSub.trialEnd,
            canManage = true,
            price = null
    )
    /**
     * Recomputed against the current time on each read. An expiry at or before now is EXPIRED, and
     * a null expiry is NONE.
     */
    val status: BillingHandler.Subscription.Status get() {
        return expiry?.let { expiry ->
            val now = Date()
            if (expiry.after(now)) {
                BillingHandler.Subscription.Status.ACTIVE
            } else {
                BillingHandler.Subscription.Status.EXPIRED
            }
        } ?: run {
            BillingHandler.Subscription.Status.NONE
        }
    }
}

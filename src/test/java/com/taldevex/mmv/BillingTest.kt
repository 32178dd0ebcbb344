package com.taldevex.mmv

import android.app.Activity
import com.jaldelor.appstorebilling.BillingHandler
import com.jaldelor.appstorebilling.BillingHandler.Subscription.Status
import com.taldevex.mmv.stubs.PlayBillingStandIn
import com.taldevex.mmv.stubs.StubServer.Reply
import com.taldevex.mmv.stubs.StubServer.Request
import io.reactivex.Single
import java.util.Date
import java.util.function.Function
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The billing library's Play handler against the Play billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * A value and an error share out, so an unexpected error shows up in a failing cast or
     * is-check.
     */
    private fun <T : Any> Single<T>.result(): Any {
        var out: Any? = null
        subscribe({ out = it }, { out = it })
        waitFor("the result") { out != null }
        return out!!
    }

    private fun handler(): BillingHandler = BillingHandler.get(Robolectric.buildActivity(Activity::class.java).setup().get(),
        BillingHandler.Vendor.GOOGLE, BillingHandler.Sku("premium_monthly", BillingHandler.Sku.Type.SUB))

    /**
     * Reads the body of the newest verification request; last() throws if none was made.
     */
    private fun verified() = JSONObject(standIns.server.requestsTo("/1/auth/app/gp").last().body())

    @Test
    fun playHandlerFindsTheSkuNoSubscriptionAndAPurchaseEndsUnpaid() {
        val handler = handler()
        val sku = handler.getSKU().result() as BillingHandler.Sku
        assertEquals(listOf("premium_monthly", BillingHandler.Sku.Type.SUB, "$4.99", 7), listOf(sku.id, sku.type, sku.price, sku.trialDays))

        val sub = handler.checkExistingSubscription().result() as BillingHandler.Subscription
        assertEquals(Status.NONE, sub.status)
        assertEquals("premium_monthly", verified().getString("product_id"))
        // With nothing bought, the verification names the product but carries no purchase token.
        assertFalse(verified().has("purchase_token"))

        // the refused buy intent ends it as CANCELLED or OTHER, whichever of the two reports comes first
        assertTrue(handler.purchaseSubscription().result() is BillingHandler.BillingError)
    }

    @Test
    fun heldPurchaseVerifiedPaidIsActive() {
        PlayBillingStandIn.heldPurchase = "premium_monthly"
        // Only a verification that carries a purchase token gets the paid reply; without one the
        // hook returns null.
        standIns.server.subscriptionHook = Function<Request, Reply> { r ->
            if (JSONObject(r.body()).optString("purchase_token").isEmpty()) null
            else Reply(200, """{"access_token":"key-g","expires_at":"2099-01-01 00:00:00.000000+0000","has_access":true,"in_free_trial":true,"subscribed":true}""")
        }
        val sub = handler().purchaseSubscription().result() as BillingHandler.Subscription
        assertEquals(Status.ACTIVE, sub.status)
        assertEquals("key-g", sub.apiToken)
        // The reply's in_free_trial and subscribed flags show up as inTrialPeriod and
        // autoRenewing.
        assertTrue(sub.inTrialPeriod && sub.autoRenewing)
        // The expected trial end is 1 700 000 000 000 ms plus seven days of 86 400 000 ms, the
        // same seven days as the SKU's trialDays.
        assertEquals(Date(1_700_000_000_000L + 7 * 86_400_000L), sub.trialEnd)
    }
}

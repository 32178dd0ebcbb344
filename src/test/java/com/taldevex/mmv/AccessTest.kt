package com.taldevex.mmv

import android.app.Activity
import android.net.Uri
import com.google.gson.Gson
import com.jaldelor.airgutils.periodToDays
import com.jaldelor.airgutils.periodToMillis
import com.jaldelor.appstorebilling.BillingHandler
import com.jaldelor.appstorebilling.BillingHandler.Subscription.Status
import com.jaldelor.appstorebilling.api.DeliAPI
import com.jaldelor.appstorebilling.api.PurchaseObject
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.billing.Subscription
import com.taldevex.mmv.billing.get
import com.taldevex.mmv.stubs.StubServer.Reply
import com.taldevex.mmv.stubs.StubServer.Request
import com.taldevex.mmv.ui.LauncherActivity
import io.reactivex.Single
import java.util.Date
import java.util.function.Function
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The transfer token from the launch link and the access check. */
@RunWith(RobolectricTestRunner::class)
class AccessTest {
    @get:Rule
    val standIns = StandIns()

    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = standIns.server
    /**
     * Holds the path of each recorded request in order. Tests filter it by prefix because a launch
     * also makes content requests under /api/2/.
     */
    private val paths get() = server.requests.map { it.path() }

    /** Starts the launcher with the link as its data and waits for the browse screen. */
    private fun launch(link: String) {
        // Takes the manifest's launch intent and sets the link as its data, which is where the
        // launcher finds the transfer token.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(Uri.parse(link))
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        // Treats the launcher starting its next activity as the end of its access checks, so the
        // asserts that follow see every access request it made.
        waitFor("the browse screen") { shadowOf(launcher).nextStartedActivity != null }
    }

    /**
     * Waits until the Single emits; a value and an error both land in out. A cast to the wrong
     * type in the caller then fails with a ClassCastException instead of passing silently.
     */
    private fun <T : Any> Single<T>.result(): Any {
        var out: Any? = null
        subscribe({ out = it }, { out = it })
        waitFor("the result") { out != null }
        return out!!
    }

    /**
     * Builds and sets up a new plain Activity on each read, for calls that need an activity but no
     * screen of the app.
     */
    private val activity get() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun launcherTriesTheRefusedTransferTokenThenTheStore() {
        // Sets a stale key first, so the assert below shows that the refused transfer resets the
        // API token to the empty string.
        VhxAPI.apiToken = "stale"
        launch("https://mmv.example/open?ref=mail&rdr_token=X")
        // The order is part of the rule: the transfer path comes first, and the Play verification
        // follows only after it.
        assertEquals(listOf("/1/transfer/X", "/1/auth/app/gp"), paths.filter { it.startsWith("/1/") })
        assertEquals("project=mmv", server.requestsTo("/1/transfer/")[0].query())
        assertNull(AccessManager.transferToken)
        assertEquals("", VhxAPI.apiToken)
        assertTrue(AccessManager.usePlayStore)
    }

    @Test
    fun refusedStoredAccessTokenIsCleared() {
        // Uses commit, which writes synchronously, so the stored token is in place before the
        // check reads it.
        MMVApplication.preferences.edit().putString("mmv_access_token", "old").commit()
        // While a stored access token exists, the Play Store is not used.
        assertFalse(AccessManager.usePlayStore)
        val sub = AccessManager.checkExistingSubscription(activity).result() as Subscription
        // The stored token goes into the subscription path, and its refusal makes the check fall
        // back to the Play verification, which ends with no subscription and an empty key.
        assertEquals(listOf("/1/subscription/mmv/old", "/1/auth/app/gp"), paths)
        assertTrue(AccessManager.usePlayStore)
        assertEquals(Status.NONE, sub.status)
        assertEquals("", sub.apiToken)
    }

    @Test
    fun freeHandlerVerifiesThePackageAndFindsNoSubscription() {
        // BillingHandler is indexed here with only the activity. The handler still posts the app's
        // package name to the Play verification path.
        val sub = BillingHandler[activity].checkExistingSubscription().result() as BillingHandler.Subscription
        assertEquals(Status.NONE, sub.status)
        assertEquals(false, sub.hasAccess)
        assertEquals(app.packageName, JSONObject(server.requestsTo("/1/auth/app/gp")[0].body()).getString("package_name"))
    }

    @Test
    fun acceptedTransferTokenGivesTheApiKeyAndRefreshKeepsAccess() {
        // Sets the expiry one day ahead in epoch seconds, the unit the replies use, so both
        // replies count as active.
        val future = System.currentTimeMillis() / 1000 + 86_400
        val replies = mapOf("/1/transfer/T" to """{"access":"acc-1","api_token":"key-1","status":{"access":true,"expiry":$future,"purchase_type":"recurring"}}""",
            "/1/subscription/mmv/acc-1" to """{"access":true,"access_token":"acc-2","api_token":"key-2","expiry":$future,"purchase_type":"once"}""")
        // Gives a scripted 200 reply only to the two listed paths; for any other path the hook
        // returns null.
        server.subscriptionHook = Function<Request, Reply> { r -> replies[r.path()]?.let { Reply(200, it) } }
        launch("https://mmv.example/open?rdr_token=T")
        assertEquals("key-1", VhxAPI.apiToken)
        val content = server.requestsTo("/api/2/")
        // Every content request must carry the key from the transfer reply, key-1, not the key-2
        // that the later refresh returns.
        assertTrue(content.isNotEmpty() && content.all { it.header("x-api-key") == "key-1" })
        assertFalse(paths.contains("/1/auth/app/gp"))

        // The refresh puts acc-1 from the transfer reply into its path. Its reply has
        // purchase_type once, so autoRenewable is false.
        val sub = AccessManager.checkExistingSubscription(activity).result() as Subscription
        assertEquals(Status.ACTIVE, sub.status)
        assertEquals("key-2", sub.apiToken)
        assertFalse(sub.autoRenewable)
        assertFalse(AccessManager.usePlayStore)
    }

    @Test
    fun serverErrorKeepsTheTransferTokenAndTheLauncherGoesOn() {
        // Answers every hooked request with 500. Unlike a refusal, this keeps the transfer token
        // and does not fall back to Play.
        server.subscriptionHook = Function<Request, Reply> { Reply(500, "{}") }
        launch("https://mmv.example/open?rdr_token=X")
        assertEquals("X", AccessManager.transferToken)
        assertFalse(paths.contains("/1/auth/app/gp"))
    }

    @Test
    fun transferTokenIsTakenFromAnywhereInTheQueryOnly() {
        // The token counts only as a query parameter, in any position. In the second link
        // rdr_token sits in the path, so xyz is the only transfer sent.
        launch("https://mmv.example/open?a=1&rdr_token=xyz&b=2")
        launch("https://mmv.example/rdr_token=no?ref=mail")
        assertEquals(listOf("/1/transfer/xyz"), paths.filter { it.startsWith("/1/transfer/") })
    }

    @Test
    fun statusFollowsTheExpiry() {
        val now = Date()
        // No expiry gives NONE and one minute ahead gives ACTIVE. An expiry equal to now is
        // already EXPIRED, as is one 1 ms in the past, so the boundary itself counts as expired.
        for ((expiry, status) in listOf(null to Status.NONE, Date(now.time + 60_000) to Status.ACTIVE,
                now to Status.EXPIRED, Date(now.time - 1) to Status.EXPIRED)) {
            assertEquals(status, Subscription("", expiry, false).status)
            assertEquals(status, BillingHandler.Subscription(expiry).status)
        }
        // trialEnd is purchaseTime plus the ISO period P7D: 1000 + 7 × 86 400 000 = 604 801 000
        // ms.
        val purchase = PurchaseObject(packageName = "p", purchaseTime = 1000, freeTrialPeriod = "P7D")
        assertEquals(Date(1000 + 7 * 86_400_000L), BillingHandler.Subscription(purchase = purchase).trialEnd)
    }

    @Test
    fun expiryIsReadAndWrittenInEpochSeconds() {
        // The JSON expiry of 1700 is read as seconds, which gives Date(1 700 000) in milliseconds.
        val refresh = DeliAPI(app).gsonConverter.fromJson(
            """{"access":true,"access_token":"a","api_token":"k","expiry":1700,"purchase_type":"recurring"}""",
            DeliAPI.AccessTokenRefresh::class.java)
        assertEquals(Date(1_700_000), refresh.expiry)
        assertTrue(refresh.autoRenewable)
        // Writing truncates to whole seconds: Date(1999) is 1.999 s and is written as 1, not
        // rounded up to 2.
        val written = JSONObject(Gson().toJson(DeliAPI.AccessTokenRefresh(true, "a", "k", Date(1999), "once")))
        assertEquals(1, written.getInt("expiry"))
    }

    @Test
    fun periodsConvertToDaysAndMillis() {
        // A month counts as 30 days and a year as 365, and the parts add up: P1M1W3D gives 30 + 7
        // + 3 = 40. A bare P or non-ISO text gives null.
        assertEquals(listOf(7, 7, 30, 365, 40, null, null),
            listOf("P7D", "P1W", "P1M", "P1Y", "P1M1W3D", "P", "7 days").map { it.periodToDays() })
        assertEquals(604_800_000L, periodToMillis("P7D"))
        // An empty period gives 0 rather than an error.
        assertEquals(0L, periodToMillis(""))
    }
}

/*
 * Checks the launcher on TV and the analytics and crash reporting paths, each under Robolectric
 * with the StandIns rule. The first test launches with a link carrying rdr_token and follows it to
 * the subscription server, the catalogue request and the start of the TV browse. The second passes
 * through the adults check, then reads Mixpanel's local event store straight from SQLite, and
 * calls FirebaseRecordException while Firebase is left unconfigured.
 */
package com.taldevex.mmv.ui

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.google.firebase.FirebaseApp
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.taldevex.mmv.FirebaseRecordException
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.StandIns
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.ui.subscription.ScreeningActivity
import com.taldevex.mmv.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.taldevex.mmv.ui.media.tv.BrowseContentActivity as TvBrowseActivity

@RunWith(RobolectricTestRunner::class)
class LauncherScreenTest {
    @get:Rule
    val standIns = StandIns()

    @Test
    fun onTvTheLauncherTakesTheLinkTokenChecksAccessLoadsAndOpensTheTvBrowse() {
        tvMode()
        // The app's launch intent gets a link whose rdr_token sits between other query parameters,
        // so the launcher has to pick out that one parameter.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .setData(Uri.parse("https://mmv.example/open?a=1&rdr_token=tok42&b=2"))
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()

        var next: android.content.Intent? = null
        // Robolectric's nextStartedActivity removes the intent it returns, so the lambda keeps
        // what it found in next for the checks after the wait.
        waitFor("the browse screen") { next = shadowOf(launcher).nextStartedActivity; next != null }
        assertEquals(TvBrowseActivity::class.java.name, next!!.component!!.className)
        assertTrue(launcher.isFinishing)
        val paths = standIns.server.requests.map { it.path() }
        // the link's token went to the subscription server, which did not know it (used once)
        assertTrue(paths.toString(), "/1/transfer/tok42" in paths)
        // The token is cleared after a single use, even though the server did not know it.
        assertNull(AccessManager.transferToken)
        assertTrue("/api/2/titles/en" in paths)
    }

    @Test
    fun analyticsQueueTheScreensEventsAndCrashReportsNeverThrow() {
        MmvAnalytics.init()
        val check = open(ScreeningActivity::class.java)
        check.typeAnswer(right = false)

        // no network here: Mixpanel keeps the events in its queue
        MixpanelAPI.getInstance(app, "YOUR_MIXPANEL_TOKEN").flush()
        waitFor("queued events") {
            val events = queuedEvents()
            events.any { "Security Check" in it } && events.any { "Security" in it && "Page Load" in it }
        }

        // Firebase is not configured here, so Crashlytics cannot start: the guard keeps the app up
        assertTrue(FirebaseApp.getApps(app).isEmpty())
        // Neither call may throw: the test passes only if both return, whether the exception is
        // one that gets reported or not.
        FirebaseRecordException(IllegalStateException("reported"))
        FirebaseRecordException(java.net.UnknownHostException("not reported"))
    }

    /**
     * Returns an empty list until Mixpanel has created its database file, so waitFor can poll from
     * the start; otherwise it opens the file read-only and collects the data column of every row
     * in events until the cursor runs out.
     */
    private fun queuedEvents(): List<String> {
        val file = app.getDatabasePath("mixpanel")
        if (!file.exists()) return emptyList()
        return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT data FROM events", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
            }
        }
    }
}

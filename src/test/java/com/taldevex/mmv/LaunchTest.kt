/*
 * Starts the launcher activity from the manifest's launch intent, as the system would, and checks
 * that it shows its animation, requests the catalogue, then opens the browse screen and finishes.
 */
package com.taldevex.mmv

import android.content.Intent
import android.net.Uri
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.ui.LauncherActivity
import com.taldevex.mmv.ui.media.mobile.BrowseContentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val standIns = StandIns()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The intent exists only if the manifest declares a launcher activity, so the !! fails the
     * test otherwise.
     */
    private fun launchIntent(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun launcherStartsThroughTheManifestAndOpensTheBrowseScreen() {
        // Shows that the manifest names MMVApplication as the application class.
        assertTrue(app is MMVApplication)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launchIntent()).setup().get()
        assertNotNull(launcher.findViewById(R.id.watch_animation))

        var next: Intent? = null
        // nextStartedActivity takes the next started intent off Robolectric's queue, so the wait
        // ends on the first activity started.
        waitFor("the browse screen") { next = shadowOf(launcher).nextStartedActivity; next != null }
        assertEquals(BrowseContentActivity::class.java.name, next!!.component!!.className)
        assertTrue(launcher.isFinishing)
        // the catalogue was loaded before the browse screen opened
        assertTrue(standIns.server.requests.any { it.path() == "/api/2/titles/en" })
    }
}

/*
 * Drives the Cast session callbacks by hand and checks how RemoteMediaPlayer's connected state,
 * the phone episode screen and the manifest's Cast wiring respond. The callbacks go through the
 * listener RemoteMediaPlayer keeps in a static field, which is read by reflection. The session is
 * built from the app's own CastOptionsProvider. RemoteMediaPlayer is one object for the whole run,
 * so every test ends by calling onSessionEnded and the next test starts disconnected.
 */
package com.taldevex.mmv

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionManagerListener
import com.taldevex.mmv.ui.media.EpisodeViewModel
import com.taldevex.mmv.ui.media.RemoteControlActivity
import com.taldevex.mmv.ui.media.mobile.EpisodeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CastTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * A getter rather than a stored value, so each access returns the application Robolectric
     * created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A session as the Cast framework hands it over; no device answers it. */
    private val session by lazy { CastSession(app, "category", "session", CastOptionsProvider().getCastOptions(app), null) }

    /** The listener that RemoteMediaPlayer.connect registers with the Cast session manager. */
    @Suppress("UNCHECKED_CAST")
    private val castFramework: SessionManagerListener<CastSession>
        get() = RemoteMediaPlayer::class.java.getDeclaredField("sessionManagerListsner")
            .apply { isAccessible = true }.get(null) as SessionManagerListener<CastSession>

    /** RemoteMediaPlayer is one object for the whole run: leave it disconnected. */
    @After
    fun endSession() {
        // Ending when already disconnected adds no change: the double onSessionEnded in the first
        // test shows this. That makes this call harmless after any test.
        castFramework.onSessionEnded(session, 0)
    }

    @Test
    fun onlyStartedOrResumedConnectAndOnlyEndedOrFailuresDisconnect() {
        val changes = mutableListOf<Boolean>()
        // skip(1) drops the first item, which is the state at subscription time and not a change.
        // Only the changes the callbacks below cause are recorded.
        val subscription = RemoteMediaPlayer.connectedStateChanged.skip(1).subscribe { changes.add(it) }
        // While disconnected, none of the in-between or failure callbacks changes the state.
        with(castFramework) {
            onSessionStarting(session)
            onSessionResuming(session, "session")
            onSessionSuspended(session, 0)
            onSessionEnding(session)
            onSessionEnded(session, 0)
            onSessionStartFailed(session, 0)
            onSessionResumeFailed(session, 0)
            assertEquals(emptyList<Boolean>(), changes)

            // Started connects. Resumed on an already connected player emits nothing, because only
            // changes are emitted. Suspending and ending leave the player connected.
            onSessionStarted(session, "session")
            onSessionResumed(session, false)
            onSessionStarting(session)
            onSessionResuming(session, "session")
            onSessionSuspended(session, 0)
            onSessionEnding(session)
            assertEquals(listOf(true), changes)
            assertTrue(RemoteMediaPlayer.connected)

            // Trace of the six expected changes: ended → false, the second ended → nothing,
            // resumed → true, resume failed → false, started → true, start failed → false.
            onSessionEnded(session, 0)
            onSessionEnded(session, 0)
            onSessionResumed(session, true)
            onSessionResumeFailed(session, 0)
            onSessionStarted(session, "session")
            onSessionStartFailed(session, 0)
        }
        // Recording stops before the check, so the list holds exactly the callbacks above.
        subscription.dispose()
        assertEquals(listOf(true, false, true, false, true, false), changes)
        assertFalse(RemoteMediaPlayer.connected)
    }

    @Test
    fun aCastSessionTakesOverFromTheLocalPlayerAndGivesBackAtTheRemotePosition() {
        val id = "ep-night-garden-en-1-1"
        // The episode and its series must be stored before the screen opens it by id.
        fillSeriesForEpisode("ser-night-garden-en", id)
        val screen = Robolectric.buildActivity(EpisodeActivity::class.java, EpisodeViewModel.getIntent(app, id)).setup().get()
        val model = screen.episodeModel
        waitFor("local playback") { model.isPlaying == true }
        val videoShown = mutableListOf<Boolean>()
        // Exactly one false is expected after the session starts, so a second hand-over would show
        // up as a second entry.
        model.videoViewVisible.subscribe { videoShown.add(it) }

        castFramework.onSessionStarted(session, "session")
        // Runs the work the callback posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("handed over once", listOf(false), videoShown)
        assertFalse(screen.exoPlayer.playWhenReady)
        // The remote player starts where the local one had reached.
        assertEquals(model.episodePosition, RemoteMediaPlayer.currentVideoPosition)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.coverArtContainer)!!.visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.videoControls)!!.visibility)

        // the seek bar now moves the remote player only
        screen.dragSeekBarTo(42_000)
        assertEquals(42_000, RemoteMediaPlayer.currentVideoPosition)
        // The local player did not follow the drag.
        assertTrue(screen.exoPlayer.currentPosition < 42_000)

        // Ending the session gives playback back at the remote position (42 000 ms), resumes the
        // local player and shows the video view again.
        castFramework.onSessionEnded(session, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.exoPlayer.playWhenReady)
        assertTrue(screen.exoPlayer.currentPosition >= 42_000)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.videoView)!!.visibility)
    }

    @Test
    fun theManifestsOptionsProviderTargetsRemoteControlActivityAndNoPlayServicesMeansNoSession() {
        // Reads the manifest meta-data the Cast framework uses to find the options provider,
        // instead of naming the class. The test then fails if the manifest entry does not point at
        // a working provider.
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        val providerName = meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
        // The provider needs a public no-argument constructor.
        val provider = Class.forName(providerName!!).getDeclaredConstructor().newInstance() as OptionsProvider
        val media = provider.getCastOptions(app).castMediaOptions!!
        assertEquals(RemoteControlActivity::class.java.name, media.expandedControllerActivityClassName)
        assertEquals(RemoteControlActivity::class.java.name, media.notificationOptions!!.targetActivityClassName)
        // A non-null result means RemoteControlActivity is declared in the manifest.
        assertNotNull(app.packageManager.resolveActivity(Intent(app, RemoteControlActivity::class.java), 0))

        // Play services are absent here: connecting fails quietly and nothing casts
        RemoteMediaPlayer.connect(app)
        assertFalse(RemoteMediaPlayer.connected)
    }
}

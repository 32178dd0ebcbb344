/*
 * Plays episodes through the phone and TV episode screens against the StandIns server. It checks
 * the HLS source, the cookies sent with it, saved and restored positions, cookie refresh after an
 * HTTP error, end-of-video handling, screen recreation, movies, D-pad keys, MmvPlayer's source
 * choice and time formatting. Helpers at the top are shared with CastTest. fillSeriesForEpisode
 * stores an episode before a screen opens it by id. episodeModel and exoPlayer reach into a
 * running screen. dragSeekBarTo seeks the way a user does. Most tests store data first, open a
 * screen, and wait until its view model reports playing before acting.
 */
package com.taldevex.mmv

import android.app.Activity
import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.framework.CastButtonFactory
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.model.VideoFile
import com.taldevex.mmv.ui.controls.MmvPlayer
import com.taldevex.mmv.ui.media.BrowseContentActivityBase
import com.taldevex.mmv.ui.media.EpisodeViewModel
import com.taldevex.mmv.ui.media.mobile.BrowseContentActivity
import com.taldevex.mmv.ui.media.mobile.EpisodeActivity
import com.taldevex.mmv.ui.media.tv.EpisodeActivity as TvEpisodeActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** Stores a series' seasons and episodes the way the app does (the collection, then the series fill). */
fun fillSeriesForEpisode(seriesId: String, episodeId: String) {
    // Uses a separate repo on a MainScope that is never cancelled; only the stored rows matter to
    // the caller.
    val repo = MediaRepo(RuntimeEnvironment.getApplication(), MainScope())
    // Reading the property starts the collection load that stores the series.
    repo.collection
    waitFor("series $seriesId stored") { repo.getSeriesById(seriesId) != null }
    // Both handlers are empty. With an error handler present, a failed fill does not surface as an
    // undelivered RxJava error; the wait below then times out instead.
    repo.fillSeriesContent(repo.getSeriesById(seriesId)!!).subscribe({}, {})
    waitFor("episode $episodeId stored") { repo.getEpisodeById(episodeId) != null }
}

/**
 * The provider is scoped to the activity, so this returns the same view model the screen uses, and
 * it survives recreation.
 */
val Activity.episodeModel get() = ViewModelProvider(this as ComponentActivity).get(EpisodeViewModel::class.java)
/**
 * The player currently attached to the video view. Fails if none is attached.
 */
val Activity.exoPlayer: Player get() = findViewById<PlayerView>(R.id.videoView)!!.player!!

/** Drags the controls' seek bar to the position as a user would. */
fun Activity.dragSeekBarTo(position: Int) {
    val bar = findViewById<SeekBar>(R.id.seekBar)!!
    // The listener is taken from Robolectric's shadow and called in touch order: start, set
    // progress, stop. The screen then seeks on release as it would after a real drag.
    val listener = shadowOf(bar).onSeekBarChangeListener
    listener.onStartTrackingTouch(bar)
    bar.progress = position
    listener.onStopTrackingTouch(bar)
    // Runs the seek work posted to the main thread before the caller checks positions.
    shadowOf(Looper.getMainLooper()).idle()
}

private const val NIGHT_GARDEN = "ep-night-garden-en-1-1"

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    @get:Rule
    val standIns = StandIns()

    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = standIns.server

    private fun playlist(id: String) = "${server.baseUrl()}/hls/$id/index.m3u8"
    /**
     * The Cookie header of the last request for the episode's playlist. It fails if that request
     * carried none.
     */
    private fun cookieOfLastPlaylistRequest(id: String) =
        server.requestsTo("/hls/$id/index.m3u8").last().header("Cookie")!!

    /** Opens the phone screen on the first Night Garden episode and waits until it plays. */
    private fun playNightGarden(): ActivityController<EpisodeActivity> {
        fillSeriesForEpisode("ser-night-garden-en", NIGHT_GARDEN)
        val controller = Robolectric.buildActivity(EpisodeActivity::class.java, EpisodeViewModel.getIntent(app, NIGHT_GARDEN)).setup()
        // Returns only once the view model reports playing, so callers can act on a running
        // player.
        waitFor("playback") { controller.get().episodeModel.isPlaying == true }
        return controller
    }

    @Test
    fun phoneScreenFromTheBrowseTapPlaysTheHlsFileAndResumesWhereItWasPaused() {
        val browse = Robolectric.buildActivity(BrowseContentActivity::class.java).setup().get()
        val seriesList = browse.findViewById<RecyclerView>(R.id.seriesList)!!
        waitFor("the series list") { seriesList.childCount > 0 }
        // Picks the Harbor Lights row by name among the rows laid out now, whatever their order.
        val harbor = (0 until seriesList.childCount).map { seriesList.getChildAt(it) }.first {
            (seriesList.getChildViewHolder(it) as BrowseContentActivityBase<*>.SeriesViewHolder).item?.name == "Harbor Lights"
        }
        // Tapping the thumbnail opens that series' episode grid on the same screen.
        harbor.findViewById<View>(R.id.thumbnail)!!.performClick()
        val episodes = browse.findViewById<RecyclerView>(R.id.episodesList)!!
        waitFor("the episode grid") { episodes.childCount > 0 }
        episodes.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Other activities may have been started first. The sequence skips them until the episode
        // screen's intent, and first throws if the queue empties without it.
        val intent = generateSequence { shadowOf(browse).nextStartedActivity }
            .first { it.component?.className == EpisodeActivity::class.java.name }

        val id = "ep-harbor-lights-en-1-1"
        var screen = Robolectric.buildActivity(EpisodeActivity::class.java, intent).setup()
        val episode = screen.get()
        waitFor("playback") { episode.episodeModel.isPlaying == true }
        assertEquals("The Storm", episode.findViewById<TextView>(R.id.episodeTitle)!!.text)
        // The total duration is shown as 3:04.
        assertEquals("3:04", episode.findViewById<TextView>(R.id.endText)!!.text)
        // the HLS file of files/{id} is what ExoPlayer plays, fetched with the cookies of that answer
        assertEquals(playlist(id), episode.exoPlayer.currentMediaItem!!.localConfiguration!!.uri.toString())
        val cookie = cookieOfLastPlaylistRequest(id)
        listOf("hls_policy=", "hls_signature=stub-signature", "hls_key_pair_id=stub-key").forEach { assertTrue(cookie, it in cookie) }
        assertTrue(server.requestsTo("/hls/$id/seg").isNotEmpty())
        // with the video ready, the options menu set up the cast button (the Cast library keeps it)
        val castButton = episode.findViewById<View>(R.id.castButton)
        // The Cast library keeps the buttons it set up as weak references in a static list, read
        // here by reflection.
        val castButtons = ReflectionHelpers.getStaticField<List<java.lang.ref.WeakReference<View>>>(CastButtonFactory::class.java, "zzc")
        assertTrue(castButtons.any { it.get() === castButton })

        episode.dragSeekBarTo(60_000)
        assertTrue(episode.exoPlayer.currentPosition >= 60_000)
        // Pausing stores the position, which a separate repo then reads back from the database.
        screen.pause()
        val stored = MediaRepo(app, MainScope()).getEpisodeById(id)!!.videoPosition!!
        assertTrue("stored $stored", stored >= 60_000)
        screen.stop().destroy()

        screen = Robolectric.buildActivity(EpisodeActivity::class.java, EpisodeViewModel.getIntent(app, id)).setup()
        // from a stored position the player gets ready only as its clock moves on
        runUntil("playback again") { screen.get().episodeModel.isPlaying == true }
        // The new screen resumes at or after the stored position, and the start label shows 1:00
        // for a position of at least 60 000 ms.
        assertTrue(screen.get().exoPlayer.currentPosition >= stored)
        assertEquals("1:00", screen.get().findViewById<TextView>(R.id.startText)!!.text)
    }

    @Test
    fun playerError2004RefreshesTheCookiesAndLoadsTheVideoAgain() {
        val id = NIGHT_GARDEN
        val controller = playNightGarden()
        val screen = controller.get()
        // every start hands the player to the view model again
        controller.pause().stop().start().resume()
        waitFor("the player after the restart") { screen.exoPlayer.playbackState == Player.STATE_READY }
        val firstCookie = cookieOfLastPlaylistRequest(id)
        // No cookie refresh has happened yet, so the count checked later comes from the error
        // alone.
        assertTrue(server.requestsTo("/api/2/cookies").isEmpty())

        // the stream answers 404: ExoPlayer reports ERROR_CODE_IO_BAD_HTTP_STATUS (2004)
        screen.exoPlayer.setMediaItem(MediaItem.fromUri("${server.baseUrl()}/hls/$id/gone.m3u8"))
        screen.exoPlayer.prepare()
        // The view model answers by loading the episode's own playlist again.
        runUntil("the reload") { screen.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString() == playlist(id) }
        // The new playlist request carries cookies that differ from the first ones, so they came
        // from the refresh.
        waitFor("the playlist again") { cookieOfLastPlaylistRequest(id) != firstCookie }
        // The pause leaves time for a second refresh to arrive, so the count of one below is
        // meaningful.
        Thread.sleep(300)
        assertEquals("one refresh per error", 1, server.requestsTo("/api/2/cookies").size)
        assertTrue(cookieOfLastPlaylistRequest(id).startsWith("hls_policy="))
    }

    @Test
    fun aVideoPlayedToTheEndIsSavedAndSkippedFromItsStart() {
        val id = NIGHT_GARDEN
        val controller = playNightGarden()
        val screen = controller.get()

        // A seek to 120 000 ms lets playback run to the end.
        screen.dragSeekBarTo(120_000)
        runUntil("the end") { screen.episodeModel.isPlaying == false }
        // At the end, the saved position is reset to 0 rather than the end time.
        assertEquals(0, screen.episodeModel.episodePosition)
        controller.pause()
        assertEquals(0, MediaRepo(app, MainScope()).getEpisodeById(id)!!.videoPosition)
        // Because the position is back at 0, a skip lands at 10 000 ms.
        screen.episodeModel.skipForward()
        assertEquals(10_000L, screen.exoPlayer.currentPosition)
    }

    @Test
    fun aRecreatedScreenLeavesTheOldOneAlone() {
        val controller = playNightGarden()
        val old = controller.get()
        val model = old.episodeModel
        controller.recreate()
        // Recreation keeps the view model but replaces the activity and its views.
        assertTrue("the view model lives on", model === controller.get().episodeModel)

        val oldControls = old.findViewById<View>(R.id.videoControls)!!
        // The old controls are forced visible, so any update still reaching the old screen would
        // show as a change.
        oldControls.visibility = View.VISIBLE
        val toasts = ShadowToast.shownToastCount()
        model.videoControlsVisible.onNext(false)
        model.showToast.onNext("message")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, oldControls.visibility)
        assertEquals(View.INVISIBLE, controller.get().findViewById<View>(R.id.videoControls)!!.visibility)
        // Exactly one toast appears for the one message, so the old screen did not show it too.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
    }

    @Test
    fun aMovieIsFetchedThroughGetVideosBeforeItsFiles() {
        // The movie comes straight from the API and is stored by hand, without going through the
        // collection.
        val movie = VhxAPI.api.getMovies("en").execute().body()!!.first { it.id == "mov-long-road-en" }
        runBlocking { MediaRepo(app, MainScope()).episodeDao.insertReplace(movie) }

        val screen = Robolectric.buildActivity(EpisodeActivity::class.java, EpisodeViewModel.getIntent(app, movie.id)).setup().get()
        waitFor("playback") { screen.episodeModel.isPlaying == true }
        val paths = server.requests.map { it.path() }
        // The videos request must come before the files request. If either is missing, indexOf
        // gives -1 and the range check fails.
        assertTrue(paths.indexOf("/api/2/videos/mov-long-road-en") in 0 until paths.indexOf("/api/2/files/vid-long-road-en"))
        assertFalse("/api/2/files/mov-long-road-en" in paths)
        assertEquals(playlist("vid-long-road-en"), screen.exoPlayer.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    private fun Activity.press(keyCode: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP))
            // Sends a key down and a key up from a D-pad source, as a remote control does.
            dispatchKeyEvent(KeyEvent(0, 0, action, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tvKeysToggleShowSkipAndHideBeforeLeaving() {
        // In television mode, getIntent picks the TV episode screen.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        fillSeriesForEpisode("ser-night-garden-en", "ep-night-garden-en-1-2")
        val intent = EpisodeViewModel.getIntent(app, "ep-night-garden-en-1-2")
        assertEquals(TvEpisodeActivity::class.java.name, intent.component!!.className)
        val tv = Robolectric.buildActivity(TvEpisodeActivity::class.java, intent).setup().get()
        val controls = tv.findViewById<View>(R.id.videoControls)!!
        waitFor("playback") { tv.episodeModel.isPlaying == true }

        // select with the controls showing toggles play
        assertEquals(View.VISIBLE, controls.visibility)
        tv.press(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("the pause") { tv.episodeModel.isPlaying == false }
        assertFalse(tv.exoPlayer.playWhenReady)
        // back hides the controls first; select then only shows them
        tv.press(KeyEvent.KEYCODE_BACK)
        assertEquals(View.INVISIBLE, controls.visibility)
        assertFalse(tv.isFinishing)
        tv.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, controls.visibility)
        assertFalse(tv.exoPlayer.playWhenReady)

        // left/right skip 10 s; back is clamped at 0
        tv.press(KeyEvent.KEYCODE_DPAD_LEFT)
        // At 0, left stays at 0. Right, right, left then gives 10 000, 20 000, then 10 000.
        assertEquals(0, tv.episodeModel.episodePosition)
        tv.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        tv.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        tv.press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(10_000, tv.episodeModel.episodePosition)
        assertEquals(10_000L, tv.exoPlayer.currentPosition)

        // Controls are visible again after the select above. The first back only hides them; the
        // second finishes the screen.
        tv.press(KeyEvent.KEYCODE_BACK)
        assertFalse(tv.isFinishing)
        tv.press(KeyEvent.KEYCODE_BACK)
        assertTrue(tv.isFinishing)
    }

    @Test
    fun mmvPlayerPicksTheSourceByPathReportsHttpErrorsAndKeepsAStartPositionSetWhileReleased() {
        val player = MmvPlayer(app)
        player.initialize(PlayerView(app))
        val info = EpisodeViewModel.EpisodePresentation("title", "description", "")
        fun mimeTypeFor(path: String): String? {
            // Sets a video with start position 0 and returns the MIME type the player chose for
            // it.
            player.setVideo(VideoFile(server.baseUrl() + path, "adaptive", "any"), info, false, 0)
            return player.player!!.currentMediaItem!!.localConfiguration!!.mimeType
        }
        // The choice goes by the path's extension, ignoring case and the query string. .mpd gives
        // DASH, .M3U8 gives HLS even with a query naming .mpd, and .mp4 gives no type even with a
        // query naming .m3u8.
        assertEquals(MimeTypes.APPLICATION_MPD, mimeTypeFor("/v/manifest.mpd"))
        assertEquals(MimeTypes.APPLICATION_M3U8, mimeTypeFor("/v/MASTER.M3U8?alt=x.mpd"))
        assertNull(mimeTypeFor("/v/clip.mp4?f=a.m3u8"))

        val errors = mutableListOf<Int>()
        player.playerError.subscribe { errors.add(it) }
        // An unknown id makes the server answer 404, which the player reports as
        // ERROR_CODE_IO_BAD_HTTP_STATUS.
        mimeTypeFor("/hls/unknown/index.m3u8")
        runUntil("the player error") { errors.isNotEmpty() }
        assertEquals(listOf(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS), errors)

        // a video set while the player is released starts at its own position
        player.setVideo(VideoFile(playlist("ep-night-garden-en-1-1"), "adaptive", "any"), info, false, 50_000)
        player.release()
        // The video set while the player is released is the one applied on initialize, so the
        // player starts at 20 000 ms and not at the earlier 50 000.
        player.setVideo(VideoFile(playlist("ep-night-garden-en-1-2"), "adaptive", "any"), info, false, 20_000)
        player.initialize(PlayerView(app))
        assertEquals(20_000L, player.player!!.currentPosition)
        player.release()
    }

    @Test
    fun formatTimeShowsHoursOnlyWhenThereAreAny() {
        // Seconds are truncated: 999 ms is 0:00, 65 000 ms is 1:05, 3 599 000 ms is 59:59, and 3
        // 725 000 ms is 1 h 2 min 5 s, shown as 1:02:05.
        assertEquals("0:00", EpisodeViewModel.formatTime(999))
        assertEquals("1:05", EpisodeViewModel.formatTime(65_000))
        assertEquals("59:59", EpisodeViewModel.formatTime(3_599_000))
        assertEquals("1:02:05", EpisodeViewModel.formatTime(3_725_000))
    }
}

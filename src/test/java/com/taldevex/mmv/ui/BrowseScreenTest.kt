/*
 * Drives the phone and TV browse screens under Robolectric against the stub server that StandIns
 * starts for each test, and checks what the screens show and which activities they start. Each
 * test opens a browse activity and waits with runUntil until data from the server reaches the
 * views. It then acts through taps, D-pad keys or faked activity results and waits again before
 * asserting. The private helpers read the screen's CollectionViewModel, open a series by its tile
 * and find a season button inside the TableRadioGroup's rows. The series names, episode titles and
 * ids asserted here must match what the stub server returns.
 */
package com.taldevex.mmv.ui

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.taldevex.mmv.R
import com.taldevex.mmv.StandIns
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.runUntil
import com.taldevex.mmv.ui.controls.TableRadioGroup
import com.taldevex.mmv.ui.media.BrowseContentActivityBase
import com.taldevex.mmv.ui.media.CollectionViewModel
import com.taldevex.mmv.ui.media.SeriesDetailsActivity
import com.taldevex.mmv.ui.media.SeriesDetailsViewModel
import com.taldevex.mmv.ui.media.SeriesViewModel
import com.taldevex.mmv.ui.media.mobile.BrowseContentActivity
import com.taldevex.mmv.ui.media.mobile.EpisodeActivity
import com.taldevex.mmv.ui.subscription.ScreeningActivity
import com.taldevex.mmv.ui.subscription.mobile.AppInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import com.taldevex.mmv.ui.media.tv.BrowseContentActivity as TvBrowseActivity

@RunWith(RobolectricTestRunner::class)
class BrowseScreenTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * Asks the activity's own ViewModelStore, so this returns the instance the screen already uses
     * rather than a new one; the cast throws for an activity that is not a ComponentActivity.
     */
    private fun Activity.content() = ViewModelProvider(this as androidx.activity.ComponentActivity)[CollectionViewModel::class.java]

    /**
     * Waiting for firstEpisode, not just for any episodes, makes sure the list shows this series
     * and not one opened earlier; the extra second after the wait lets the remaining screen work
     * finish before the caller asserts.
     */
    private fun Activity.openSeries(name: String, firstEpisode: String) {
        tile(name).performClick()
        runUntil("the episodes of $name") { episodeNames().firstOrNull() == firstEpisode }
        runFor(1000)
    }

    /**
     * The group holds TableRows whose cells are ViewGroups with the RadioButton as child 0, so the
     * rows are flattened and each cell unwrapped before matching by text; first throws
     * NoSuchElementException when no button has that label.
     */
    private fun TableRadioGroup.button(label: String) =
        (0 until childCount).flatMap { (getChildAt(it) as android.view.ViewGroup).children.toList() }
            .map { (it as android.view.ViewGroup).getChildAt(0) as RadioButton }.first { it.text == label }

    @Test
    fun phoneBrowseFillsItsListsByLanguageAndSettingsPassTheAdultsCheck() {
        val browse = openBrowse(BrowseContentActivity::class.java)
        val content = browse.content().mediaContent.value!!
        // the catalogue of the device language (en)
        assertEquals(listOf("Harbor Lights", "Desert Kitchen", "The Night Garden"), content.series.map { it.name })
        assertTrue(content.featured.map { it.name }.containsAll(listOf("Harbor Lights", "Desert Kitchen")))
        // endless lists whose tiles are bound to the data and load their pictures from the server
        assertEquals(Int.MAX_VALUE, browse.requireViewById<RecyclerView>(R.id.seriesList).adapter!!.itemCount)
        // Reads back the item bound to the first visible tile; it must be the first series of the
        // content, and the server must have had a request under /img/<that id>/ for its picture.
        val first = tileItem(browse.tiles(R.id.seriesList)[0]) as Series
        assertEquals(content.series[0], first)
        assertTrue(standIns.server.requests.any { it.path().startsWith("/img/${first.id}/") })
        // the access token was refreshed on resume
        assertTrue(standIns.server.requests.any { it.path() == "/1/auth/app/gp" })

        // a tile bound again to another series keeps one layout listener, that of its new series
        val holder = browse.requireViewById<RecyclerView>(R.id.seriesList).let { it.getChildViewHolder(it.getChildAt(0)) }
            as BrowseContentActivityBase<*>.SeriesViewHolder
        // Binding the same holder to two more series in a row mimics recycling; reflection then
        // reads the thumbnail's private listener list, which holds 1 listener only if each bind
        // replaces the earlier one instead of adding to it (3 binds would otherwise leave up to
        // 3).
        holder.bind(content.series[1])
        holder.bind(content.series[2])
        val listenerInfo = ReflectionHelpers.getField<Any>(holder.itemView.requireViewById(R.id.thumbnail), "mListenerInfo")
        assertEquals(1, ReflectionHelpers.getField<List<*>>(listenerInfo, "mOnLayoutChangeListeners").size)

        // Settings first starts the adults check for a result; only after it answers RESULT_OK
        // does the browse go on to start AppInfoActivity.
        browse.tap(R.id.buttonSettings)
        val check = browse.startedForResult(ScreeningActivity::class.java)
        shadowOf(browse).receiveResult(check, Activity.RESULT_OK, null)
        browse.startedForResult(AppInfoActivity::class.java)
    }

    @Test
    fun aSeriesShowsItsSeasonsAndEpisodesOpensFreeOnesAndBackReturnsToTheCollection() {
        val browse = openBrowse(BrowseContentActivity::class.java)
        browse.openSeries("Harbor Lights", "The Storm")
        val chooser = browse.requireViewById<TableRadioGroup>(R.id.seasonChooser)
        assertEquals("Harbor Lights", browse.text(R.id.titleTextView))
        assertEquals(View.VISIBLE, chooser.visibility)
        assertEquals(listOf("Season 1", "Season 2"), chooser.labels.toList())
        assertEquals(0, chooser.selectedIndex)
        assertEquals(listOf("The Storm", "Low Tide", "The Keeper"), browse.episodeNames())
        // Lock flags in episode order: in season 1 the first two are open and the third is locked,
        // and both season 2 episodes are locked.
        assertEquals(listOf(false, false, true), browse.episodeLocks())

        chooser.button("Season 2").performClick()
        runUntil("season 2") { browse.episodeNames() == listOf("New Nets", "Fog Bank") }
        assertEquals(listOf(true, true), browse.episodeLocks())
        // The pause gives a possible start time to happen, so the null check proves the locked
        // episode really started nothing.
        browse.episodes()[0].performClick()
        runFor(500)
        assertNull("a locked episode opens nothing", shadowOf(browse).nextStartedActivityForResult)

        chooser.button("Season 1").performClick()
        runUntil("season 1") { browse.episodeNames().firstOrNull() == "The Storm" }
        browse.episodes()[0].performClick()
        // The open first episode of season 1 starts EpisodeActivity for a result, with the
        // episode's id in the extra_sepisode_id extra.
        val episode = browse.startedForResult(EpisodeActivity::class.java)
        assertEquals("ep-harbor-lights-en-1-1", episode.extras!!.getString("extra_sepisode_id"))

        // Back undoes the series view: the title returns to Featured, Settings shows again and the
        // collection container slides back to translationX 0.
        browse.tap(R.id.buttonBack)
        runUntil("the collection") { browse.text(R.id.titleTextView) == "Featured" }
        assertEquals(View.VISIBLE, browse.visibility(R.id.buttonSettings))
        assertEquals(0f, browse.requireViewById<View>(R.id.collectionContentContainer).translationX)

        // a series with one season has no season chooser
        browse.openSeries("Desert Kitchen", "Bread in the Sand")
        // The chooser is the same view as before, now GONE because this series has only one
        // season.
        assertEquals(View.GONE, chooser.visibility)
    }

    @Test
    fun theLanguageButtonOpensTheSeriesPopupWhoseResultSwitchesAndStoresTheLanguage() {
        val browse = openBrowse(BrowseContentActivity::class.java)
        browse.openSeries("Harbor Lights", "The Storm")
        assertEquals("en", browse.text(R.id.buttonLanguage))

        // The language button hands the popup the id of the series as first opened, and the faked
        // RESULT_OK carries "es" as the chosen language.
        browse.tap(R.id.buttonLanguage)
        val popup = browse.startedForResult(SeriesDetailsActivity::class.java)
        assertEquals("ser-harbor-lights-en", popup.getStringExtra("extra_series_id"))
        shadowOf(browse).receiveResult(popup, Activity.RESULT_OK,
            Intent().putExtra(SeriesDetailsViewModel.EXTRA_SELECTED_LANGUAGE, "es"))

        runUntil("the Spanish series") { browse.episodeNames().firstOrNull() == "La tormenta" }
        assertEquals("Luces del puerto", browse.text(R.id.titleTextView))
        assertEquals("es", browse.text(R.id.buttonLanguage))
        // The choice is stored in the background, so the test polls the repo; the record is still
        // found by its English id while its preferredLanguage becomes "es".
        runUntil("the stored preference") {
            browse.content().repo.getSeriesById("ser-harbor-lights-en")?.preferredLanguage == "es"
        }
        // back in the collection, the language rule shows the series in its chosen language
        browse.tap(R.id.buttonBack)
        // After Back the collection list is rebound, so the Spanish name must appear and the
        // English one must be gone from every tile.
        runUntil("the Spanish tile") { browse.tiles(R.id.seriesList).any { tileItem(it)?.name == "Luces del puerto" } }
        assertTrue(browse.tiles(R.id.seriesList).none { tileItem(it)?.name == "Harbor Lights" })
    }

    @Test
    @Config(qualifiers = "television")
    fun aRecreatedTvBrowseLeavesTheOldScreenAlone() {
        tvMode()
        val controller = Robolectric.buildActivity(TvBrowseActivity::class.java).setup()
        val old = controller.get()
        runUntil("the catalogue") { old.tiles(R.id.seriesList).isNotEmpty() }
        // The SeriesViewModel outlives recreation, the new activity gets the same instance, so the
        // old and the new screen could both react to it.
        val series = ViewModelProvider(old)[SeriesViewModel::class.java]
        controller.recreate()
        assertSame(series, ViewModelProvider(controller.get())[SeriesViewModel::class.java])

        // The old screen's episode list is forced VISIBLE before progress emits true; it must stay
        // VISIBLE, proving the old screen no longer reacts, while the new screen's list stays
        // GONE.
        val oldEpisodes = old.requireViewById<View>(R.id.episodesList).apply { visibility = View.VISIBLE }
        series.progress.onNext(true)
        runFor(100)
        assertEquals(View.VISIBLE, oldEpisodes.visibility)
        assertEquals(View.GONE, controller.get().visibility(R.id.episodesList))
    }

    @Test
    @Config(qualifiers = "television")
    fun tvBrowseOpensTheFocusedTileWithTheDpadAndBackReturns() {
        tvMode()
        val browse = openBrowse(TvBrowseActivity::class.java)
        assertEquals(3, browse.content().mediaContent.value!!.series.size)

        // the D-pad lands on a tile, which hands the focus to its picture
        val tile = browse.tile("Desert Kitchen")
        (tile.parent as View).requestFocus()
        assertTrue(tile.isFocused)
        // DPAD_CENTER opens the focused tile: its episodes load and the collection container is
        // hidden.
        browse.press(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil("the episodes") { browse.episodeNames().firstOrNull() == "Bread in the Sand" }
        assertEquals("Desert Kitchen", browse.text(R.id.titleTextView))
        assertEquals(View.GONE, browse.visibility(R.id.collectionContentContainer))

        // The BACK key does what the on-screen Back button does in the phone test: it returns to
        // the Featured collection with Settings visible.
        browse.press(KeyEvent.KEYCODE_BACK)
        runUntil("the collection") { browse.text(R.id.titleTextView) == "Featured" }
        assertEquals(View.VISIBLE, browse.visibility(R.id.buttonSettings))
    }
}

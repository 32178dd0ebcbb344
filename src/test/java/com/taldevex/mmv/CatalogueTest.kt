/*
 * Checks the catalogue that MediaRepo builds from the StandIns server into Room. It covers the
 * device-language series list, featured series and videos, season fills and their status codes,
 * language switching, saved positions, video files and cookies, and refusals. Smaller pieces are
 * checked directly: extractCookies, filterByLanguage, model equality, the DAOs and the shared
 * MediaDatabase instance. Tests that need stored data call loadCollection first. Its collector
 * keeps writing each new emission into content, so later steps can wait for the collection to
 * change. The scope is cancelled after each test so that collectors end with it.
 */
package com.taldevex.mmv

import android.content.Context
import android.content.ContextWrapper
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.database.MediaDatabase
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.FeaturedItem
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.model.SeriesLanguage
import com.taldevex.mmv.model.Thumbnail
import com.taldevex.mmv.model.VideoFile
import com.taldevex.mmv.stubs.StubServer
import java.util.Collections
import java.util.concurrent.CyclicBarrier
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Headers.Companion.headersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import retrofit2.HttpException

/** The catalogue: MediaRepo against the stand-in server and Room on Robolectric's SQLite. */
@FlowPreview
@ExperimentalCoroutinesApi
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    @get:Rule
    val standIns = StandIns()

    // viewModelScope in the app
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Lazy, so the repo is built on first use inside a test, after the rule has been applied,
     * rather than when the class is instantiated.
     */
    private val repo by lazy { MediaRepo(RuntimeEnvironment.getApplication(), scope) }
    /**
     * Volatile because the collector writes it from an IO thread while the test thread reads it
     * inside waitFor.
     */
    @Volatile private var content: MediaRepo.Content? = null

    @After
    fun cancelScope() = scope.cancel()

    /** Collects the collection as CollectionViewModel does, until the featured list is stored. */
    private fun loadCollection(): MediaRepo.Content {
        // The collector never completes on its own. It keeps replacing content until the scope is
        // cancelled.
        scope.launch(Dispatchers.IO) { repo.collection.collect { content = it } }
        // The two featured videos come after the featured series, so counting them tells when the
        // whole featured list is stored.
        waitFor("the collection", 60_000) { content?.featured?.count { it is Episode } == 2 }
        return content!!
    }

    /**
     * Returns the status codes emitted so far: 200 when the seasons were fetched, 1 when
     * everything was already stored. The list may still grow after the return.
     */
    private fun Series.fill(): List<Int> {
        // Synchronized because the subscription may add from a different thread than the one
        // reading.
        val emitted = Collections.synchronizedList(mutableListOf<Int>())
        repo.fillSeriesContent(this).subscribe { emitted.add(it) }
        waitFor("fillSeriesContent", 30_000) { emitted.isNotEmpty() }
        return emitted
    }

    @Test
    fun collectionHoldsTheDeviceLanguageSeriesByPositionAndTheFeaturedSeriesAndEpisode() {
        val loaded = loadCollection()
        // English device: the English variants, not the Spanish/German ones nor the German-only
        // series that the English listing does not name
        assertEquals(listOf("ser-harbor-lights-en", "ser-desert-kitchen-en", "ser-night-garden-en"),
            loaded.series.map { it.id })
        assertEquals(setOf("ser-harbor-lights-en", "ser-desert-kitchen-en"),
            loaded.featured.filterIsInstance<Series>().map { it.id }.toSet())
        // series first, then the featured episode and movie, stored whole so that they can be played
        val videos = loaded.featured.drop(2).map { it as Episode }.sortedBy { it.id }
        assertEquals(listOf("ep-harbor-lights-en-1-1", "mov-long-road-en"), videos.map { it.id })
        assertEquals(listOf("video", "movie"), videos.map { it.type })
        assertEquals("sea-harbor-lights-en-1", videos[0].seasonId)
        // The movie can be read back by its id, so it was stored whole.
        assertEquals(videos[1].id, repo.getEpisodeById(videos[1].id)?.id)
    }

    @Test
    fun fillSeriesContentStoresSeasonsAndEpisodesAndEmits200() {
        // Per the first test, the first series is the English Harbor Lights.
        val series = loadCollection().series.first() as Series
        assertEquals(200, series.fill().first())
        val seasons = series.seasons!!
        assertEquals(listOf("Season 1", "Season 2"), seasons.map { it.name })
        // Season 1 holds three episodes and Season 2 two.
        assertEquals(listOf(3, 2), seasons.map { it.episodes!!.size })
        // premium episodes stay locked: the subscription stand-in issued no key
        assertEquals(listOf(false, false, true), seasons[0].episodes!!.map { it.locked })
        // An episode maps back to the season that holds it.
        assertEquals("sea-harbor-lights-en-2", repo.getEpisodeSeason(seasons[1].episodes!![0])?.id)

        // a second opening finds everything stored
        val again = repo.getSeriesById(series.id)!!
        // The second fill finds everything stored and emits 1 instead of 200.
        assertEquals(1, again.fill().first())
        assertEquals(listOf(3, 2), again.seasons!!.map { it.episodes!!.size })
    }

    @Test
    fun refusedSeasonsEmitTheStatusAndClearTheStoredToken() {
        val series = loadCollection().series.first() as Series
        // The test sets the stored token so it can check that this value is sent and then cleared.
        VhxAPI.apiToken = "revoked-token"
        // Season requests get 403; the hook returns null for every other request.
        standIns.server.contentHook = java.util.function.Function { req ->
            if (req.path().startsWith("/api/2/seasons/")) StubServer.Reply(403, "{}") else null
        }
        assertEquals(403, series.fill().first())
        // The refused request carried the token in the x-api-key header.
        assertTrue(standIns.server.requestsTo("/api/2/seasons/").any { it.header("x-api-key") == "revoked-token" })
        // After the refusal the stored token is the empty string.
        assertEquals("", VhxAPI.apiToken)
    }

    @Test
    fun seriesInAnotherLanguageIsStoredWithThePreferredLanguageAndReplacesTheVariant() {
        val series = loadCollection().series.first() as Series
        // as SeriesViewModel.updateLanguage does
        var result: Series? = null
        // The preferred language is stored before the Spanish variant is requested.
        repo.setSeriesPreferredLanguage(series.tag, "es")
        repo.getSeriesForLanguage(series, "es") { result = it }
        waitFor("the Spanish series") { result != null }
        assertEquals("Luces del puerto", result!!.name)
        waitFor("the stored preferred language") { repo.getSeriesById("ser-harbor-lights-es")?.preferredLanguage == "es" }
        // The collector started in loadCollection sees the change. The Spanish variant takes the
        // English one's place at position one, in both the series list and the featured list.
        waitFor("the collection in Spanish") { content?.series?.first()?.id == "ser-harbor-lights-es" }
        assertEquals(listOf("ser-harbor-lights-es", "ser-desert-kitchen-en", "ser-night-garden-en"),
            content!!.series.map { it.id })
        assertTrue(content!!.featured.any { it.id == "ser-harbor-lights-es" })
        assertTrue(content!!.featured.none { it.id == "ser-harbor-lights-en" })
        // the next screen reads the collection again: the server's rows update the stored ones
        // and the chosen language stays
        repo.collection
        waitFor("the refresh") { standIns.server.requestsTo("/api/2/cat/featured/").size == 2 }
        // The English row, refreshed from the server, still carries the chosen language.
        assertEquals("es", repo.getSeriesById("ser-harbor-lights-en")?.preferredLanguage)

        // Starts non-null so the wait can only end after the callback delivers null for a language
        // the series lacks.
        var none: Series? = series
        repo.getSeriesForLanguage(series, "fr") { none = it }
        waitFor("no French series") { none == null }
    }

    @Test
    fun episodePositionIsSavedAndReadBack() {
        // The featured list ends with the videos, so the last item is a playable video.
        val id = loadCollection().featured.last().id
        repo.setEpisodePosition(id, 42_000)
        assertEquals(42_000, repo.getEpisodeById(id)?.videoPosition)
    }

    @Test
    fun videoFilesAndCookiesReachTheCallbacks() {
        loadCollection()
        var files: List<VideoFile>? = null
        var cookies: String? = null
        // The error callback is unused here; the success callback gets the files and the cookie
        // string.
        repo.getVideoFiles(repo.getEpisodeById("ep-harbor-lights-en-1-1"), { f, c -> files = f; cookies = c }, {})
        waitFor("the video files") { files != null }
        assertEquals("application/x-mpegURL", files!!.single().mimeType)
        assertTrue(files!!.single().uri.endsWith("/hls/ep-harbor-lights-en-1-1/index.m3u8"))
        // The three cookies come back as name=value pairs joined by "; ". The policy value carries
        // a number.
        assertTrue(cookies!!, Regex("hls_policy=stub-policy-\\d+; hls_signature=stub-signature; hls_key_pair_id=stub-key").matches(cookies!!))

        // a locked episode's files are refused
        val series = content!!.series.first() as Series
        series.fill()
        var failure: Throwable? = null
        repo.getVideoFiles(series.seasons!![0].episodes!![2], { _, _ -> }, { failure = it })
        waitFor("the refusal") { failure != null }
        assertEquals(403, (failure as HttpException).code())

        var refreshed: String? = null
        repo.refreshCookies { refreshed = it }
        waitFor("the cookies") { refreshed != null }
        // Refreshed cookies keep the same layout: policy first, key pair id last.
        assertTrue(refreshed!!, refreshed!!.startsWith("hls_policy=stub-policy-") && refreshed!!.endsWith("; hls_key_pair_id=stub-key"))
    }

    @Test
    fun extractCookiesKeepsTheFirstPairOfEachSetCookieHeader() {
        // Header names differ only in case, and all three Set-Cookie headers count. From each,
        // only the text before the first ';' is kept, and the kept parts are joined by "; ". The
        // Content-Type header is ignored.
        val headers = headersOf("Set-Cookie", "a=1; Path=/", "Content-Type", "text/plain",
            "set-cookie", "b=2; HttpOnly", "SET-COOKIE", "c=3")
        assertEquals("a=1; b=2", repo.extractCookies(headers))
        // With no Set-Cookie header the result is the empty string, even when another header looks
        // like a cookie.
        assertEquals("", repo.extractCookies(headersOf("Content-Type", "a=1;")))
    }

    /**
     * Builds a series with langs language entries. The id and name are set after construction
     * because the constructor does not take them.
     */
    private fun series(id: String, tag: String, lang: String, langs: Int, preferred: String? = null, name: String = id) =
        Series(tag, lang, List(langs) { SeriesLanguage("l$it", "$tag-$it") }, preferred).also { it.id = id; it.name = name }

    @Test
    fun filterByLanguageKeepsThePreferredVariantElseTheDeviceLanguageOrASingleLanguage() {
        val list = listOf(
            series("a-en", "a", "en", 2), series("a-es", "a", "es", 2),
            series("b-en", "b", "en", 2, preferred = "es"), series("b-es", "b", "es", 2, preferred = "es"),
            series("c-de", "c", "de", 1), series("d-de", "d", "de", 2))
        // Trace: a has an English variant and no preference, so a-en stays. b prefers es, so b-es
        // stays. c has a single language, so c-de stays. d lists two languages but only a German
        // variant, matching neither the device nor a preference, so it is dropped.
        assertEquals(listOf("a-en", "b-es", "c-de"), list.filterByLanguage().map { it.id })
    }

    @Test
    fun equalityNoticesWhatATileShows() {
        fun episode(locked: Boolean, name: String = "One", order: Int = 1, position: Int? = null) =
            Episode("s", 10f, locked, order, position).also { it.id = "e"; it.name = name }
        // Position is left out of equality and hash code. Locked state, name, order and thumbnails
        // all count.
        assertEquals(episode(true), episode(true, position = 5))
        assertEquals(episode(true).hashCode(), episode(true, position = 5).hashCode())
        assertNotEquals(episode(true), episode(false))
        assertNotEquals(episode(true), episode(true, name = "Two"))
        assertNotEquals(episode(true), episode(true, order = 2))
        assertNotEquals(episode(true), episode(true).also { it.thumbnails = Thumbnail(mediumLandscape = "x") })

        val s = series("s", "t", "en", 2, preferred = "en", name = "A")
        // For series, tag, language and the language list are left out. Preferred language, name
        // and description count. An episode never equals a series with the same id.
        assertEquals(s, series("s", "t2", "es", 1, preferred = "en", name = "A"))
        assertEquals(s.hashCode(), series("s", "t2", "es", 1, preferred = "en", name = "A").hashCode())
        assertNotEquals(s, series("s", "t", "en", 2, preferred = "es", name = "A"))
        assertNotEquals(s, series("s", "t", "en", 2, preferred = "en", name = "B"))
        assertNotEquals(s, series("s", "t", "en", 2, preferred = "en", name = "A").also { it.description = "d" })
        assertNotEquals(s, episode(false).also { it.id = "s" })
    }

    @Test
    fun moviesAreReadWithTheirOwnIdsNotTheSeriesOnes() = runBlocking(Dispatchers.IO) {
        repo.seriesDao.insertReplace(series("mov-x", "x", "en", 1))
        // isMovie is set with raw SQL on the stored row. getMovies must return the episode under
        // its own id and name, not the series' id.
        repo.database.openHelper.writableDatabase.execSQL("UPDATE series SET isMovie = 1 WHERE id = ?", arrayOf("mov-x"))
        repo.episodeDao.insertReplace(Episode("mov-x", 10f, false, 1, null).also { it.id = "vid-x"; it.name = "X" })
        assertEquals(listOf("vid-x" to "X"), repo.episodeDao.getMovies().map { it.id to it.name })
    }

    @Test
    fun firstRequestsFromSeveralThreadsShareOneDatabase() {
        // Clears the shared instance so that this test's threads are the ones that build it.
        ReflectionHelpers.setStaticField(MediaDatabase::class.java, "instance", null)
        val app = RuntimeEnvironment.getApplication()
        // the first build takes a while, so the other threads are waiting for it
        val slowToBuild = object : ContextWrapper(app) {
            // Each call sleeps 200 ms, so a build that asks for the application context stays in
            // progress while the other threads reach getDatabase.
            override fun getApplicationContext(): Context = app.also { Thread.sleep(200) }
        }
        // The barrier releases all four threads together so that their calls overlap.
        val start = CyclicBarrier(4)
        val built = Collections.synchronizedSet(mutableSetOf<MediaDatabase>())
        List(4) { thread { start.await(); built += MediaDatabase.getDatabase(slowToBuild, MediaRepo.DATABASE_NAME) } }
            .forEach { it.join() }
        // A set of instances of size one means every thread got the same database.
        assertEquals(1, built.size)
    }

    @Test
    fun setFeaturedReplacesTheStoredItems() = runBlocking(Dispatchers.IO) {
        val dao = repo.featuredDao
        // Each call replaces the whole table: a and c disappear, b gets its new tag, d is added,
        // and an empty list clears everything.
        dao.setFeatured(listOf(FeaturedItem("a", "ta", true), FeaturedItem("b", "tb", true), FeaturedItem("c", null, true)))
        dao.setFeatured(listOf(FeaturedItem("b", "tb2", true), FeaturedItem("d", null, true)))
        assertEquals(listOf(FeaturedItem("b", "tb2", true), FeaturedItem("d", null, true)),
            dao.getAll().first().sortedBy { it.id })
        dao.setFeatured(emptyList())
        assertEquals(emptyList<FeaturedItem>(), dao.getAll().first())
    }
}

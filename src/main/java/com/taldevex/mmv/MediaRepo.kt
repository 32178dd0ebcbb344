/*
 * Keeps a local database of series, seasons, episodes, featured items and language preferences in
 * step with the remote video API, and serves that data to the UI. Reading collection starts a
 * chain of network fetches: series, then movies, then featured. Their Retrofit callbacks write
 * into the DAOs on IO coroutines, and the returned Flow re-emits whenever the stored series or
 * featured tables change. Other methods adapt the data for callers: blocking lookups through
 * runBlocking, callback-style fetches of video files and cookies, and an Rx Flowable that reports
 * progress while a series' seasons and episodes are filled. All async work runs in the
 * caller-supplied scope.
 */
package com.taldevex.mmv

import com.jaldelor.airgutils.BaseAPI
import com.taldevex.mmv.model.Series
import android.app.Application
import android.util.Log
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.database.MediaDatabase
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.EpisodeInfo
import com.taldevex.mmv.model.MediaItem
import com.taldevex.mmv.model.PreferredLanguage
import com.taldevex.mmv.model.Season
import com.taldevex.mmv.model.VideoFile
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.transformLatest
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

// keeps series matching the preferred language when one is set,
// otherwise series in the device language or with only one available language
fun List<Series>.filterByLanguage(): List<Series> {
    return this.filter { series ->
        when {
            // A stored preference outranks the device language, so a series whose language differs
            // from its preference is dropped even if it matches the locale.
            series.preferredLanguage != null -> series.language == series.preferredLanguage
            series.language == BaseAPI.localeLanguage || series.availableLanguages.size == 1 -> true
            else -> false
        }
    }
}

/**
 * Each instance gets its handle from MediaDatabase.getDatabase, and MmvAnalytics.endEpisode builds
 * one per call. The DAOs are taken once here and shared by every method and by the helper types
 * that receive this repo.
 */
class MediaRepo(application: Application, val scope: CoroutineScope) {
    val database = MediaDatabase.getDatabase(application, DATABASE_NAME)
    internal val seriesDao = database.seriesDao()
    internal val seasonDao = database.seasonDao()
    internal val episodeDao = database.episodeDao()
    internal val episodeInfoDao = database.episodeInfoDao()
    private val languageDao = database.languageDao()
    internal val featuredDao = database.featuredDao()

    val progress: PublishSubject<Boolean> = PublishSubject.create()


    @FlowPreview
    @ExperimentalCoroutinesApi
    val collection: Flow<Content>
        get() {
            // getSeries calls its completion only after a successful response has been written, so
            // a failed or non-2xx series fetch also skips getFeatured. Each read of this property
            // starts a fresh network refresh and returns a new Flow.
            getSeries {
                getMovies {
                    getFeatured()
                }
            }
            // Nothing is emitted until series are stored. Each emission is one Content: the
            // featured series (by language) and episodes, and every title that passes the language
            // rule (filterByLanguage).
            return seriesDao.getAll().filter { it.isNotEmpty() }.flatMapLatest { resultList: List<Series> ->
                resultList.forEach { series ->

                    // Seasons and episodes are read from their own tables, so the emitted Series
                    // is already filled.
                    fillSeriesFromDb(series)
                }

                // Copied into an ArrayList of the MediaItem supertype, so the featured step
                // receives the series as generic titles.
                val titles = ArrayList<MediaItem>(resultList.filterByLanguage())
                // transformLatest cancels a running emitFeaturedSeries when the featured table
                // changes, and flatMapLatest drops this whole inner flow when the series table
                // emits again.
                featuredDao.getAll().transformLatest { featuredItems ->
                    emitFeaturedSeries(this@MediaRepo, featuredItems, titles)
                }
            }
        }

    @FlowPreview
    @ExperimentalCoroutinesApi
    internal suspend fun insertSeriesIfNecessary(currentIDs: List<String>, list: List<Series>) {
        // Only series whose id is not yet stored are inserted, and each gets a PreferredLanguage
        // row from its tag and language, written before the series row. For example, currentIDs
        // [a, b] and list [b, c] insert only c, and an empty difference skips both DAO calls.
        list.filter { !currentIDs.contains(it.id) }
            .let {
                if (it.isEmpty()) {
                    return@let
                }

                languageDao.insertReplace(it.map { PreferredLanguage(it.tag, it.language) })
                seriesDao.insertReplace(it)
            }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    internal suspend fun updateSeriesIfNecessary(currentIDs: List<String>, list: List<Series>) {
        // This is the update counterpart: only series already stored by id reach seriesDao.update,
        // so currentIDs [a, b] and list [b, c] update only b. Preferred languages are not touched.
        val items = list.filter { currentIDs.contains(it.id) }.toList()
        if (items.isEmpty()) {
            return
        }
        seriesDao.update(items)
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    internal suspend fun removeSeriesIfNecessary(oldTags: List<String>, newTags: List<String>) {
        // Deletes stored series whose tag is in oldTags but not in newTags. For example, old [x,
        // y] and new [y] delete x, and an empty difference makes no DAO call.
        oldTags.filter { !newTags.contains(it) }
            .let {item ->
                if (item.isEmpty()) {
                    return@let
                }

                seriesDao.deleteForTags(item)
            }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    private fun getSeries(onCompletion: () -> Unit) {
        // Asks for series in the device language. Retrofit delivers callbacks on the main thread
        // on Android, so the DAO work below is moved to an IO coroutine.
        VhxAPI.api.getSeries(BaseAPI.localeLanguage).enqueue(object: Callback<List<Series>> {
            override fun onFailure(call: Call<List<Series>>, t: Throwable) {
                // Failure only logs and records the error, and onCompletion is not called, so
                // neither movies nor featured are fetched afterwards.
                Log.d(TAG, t.localizedMessage ?: "Failed to get collections")
                FirebaseRecordException(t)
            }

            override fun onResponse(call: Call<List<Series>>, response: Response<List<Series>>) {
                when {
                    response.isSuccessful -> {
                        val list = response.body()
                        database.runInTransaction(Runnable {
                            scope.launch(Dispatchers.IO) {
                                // A null body is treated as an empty list.
                                val series = list.orEmpty()
                                // When series are already stored, the response is merged: unknown
                                // ids are inserted, known ids are updated, and then removals run.
                                if (seriesDao.getAllCount() > 0) {
                                    val curKeys = seriesDao.getAllIds()
                                    insertSeriesIfNecessary(curKeys, series)
                                    updateSeriesIfNecessary(curKeys, series)
                                    val remotePrivate = series
                                        .filter { it.isPrivate() }
                                        .map {it.tag }
                                    removeSeriesIfNecessary(curKeys, remotePrivate)
                                }
                                else {
                                    // When the table is empty, only non-private series are stored,
                                    // each with its language row.
                                    val publicSeries = series.filter{ !it.isPrivate() }
                                    languageDao.insertReplace(publicSeries.map { PreferredLanguage(it.tag, it.language) })
                                    seriesDao.insertReplace(publicSeries)
                                }
                                // Runs after whichever branch was taken, once its suspend DAO
                                // calls have returned, so the next fetch in the chain sees the
                                // written rows.
                                onCompletion()
                            }
                        })
                    }

                    else -> {
                        // HttpException wraps the non-2xx response, status code included, before
                        // it is recorded. The completion chain stops here as well.
                        val ex = HttpException(response)
                        FirebaseRecordException(ex)
                    }
                }
            }
        })
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    private fun getMovies(onCompletion: () -> Unit) {
        // No request is made: the completion runs at once, so in the collection chain getFeatured
        // starts straight after the series write.
        onCompletion()
    }

    /**
     * One emission of collection: the featured titles and the language-filtered series, both typed
     * as MediaItem.
     */
    data class Content(val featured: List<MediaItem>, val series: List<MediaItem>)

    @FlowPreview
    @ExperimentalCoroutinesApi
    // Groups featured items by type before storing them
    internal fun getFeatured() {
        VhxAPI.api.getFeatured(BaseAPI.localeLanguage).enqueue(object: Callback<List<MediaItem>> {
            override fun onResponse(call: Call<List<MediaItem>>, response: Response<List<MediaItem>>) {
                // Unsuccessful responses are dropped without recording, unlike in getSeries.
                if (!response.isSuccessful) {
                    return
                }

                response.body()?.let {
                    val dictionary = mutableMapOf<String, MutableList<MediaItem>>()
                    for (item in it) {
                        val type = item.type
                        // Appends to the type's existing list or starts a new one, keeping
                        // response order. For example, types [hero, row, hero] give {hero: [1st,
                        // 3rd], row: [2nd]}.
                        dictionary[type] = dictionary[type]?.run {
                            add(item)
                            this
                        } ?: mutableListOf(item)
                    }

                    scope.launch(Dispatchers.IO) {
                        FeaturedUpdate(dictionary, this@MediaRepo).execute()
                    }
                }
            }

            override fun onFailure(call: Call<List<MediaItem>>, t: Throwable) {
                // A network failure is recorded and nothing is stored.
                FirebaseRecordException(t)
            }
        })
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    internal suspend fun fillSeriesFromDb(series: Series): Boolean {

        val seasons = seasonDao.getForSeries(series.id)
        if (seasons.isEmpty()) {
            return false
        }
        series.seasons = seasons

        seasons.forEach { season ->
            val episodes = episodeDao.getForSeason(season.id)
            if (episodes.isEmpty()) {
                return false
            }
            season.episodes = episodes
        }

        return true
    }

    /**
     * runBlocking holds the calling thread until the DAO read returns, and the DAO's nullable
     * result is passed back as is.
     */
    fun getSeriesById(seriesId: String): Series? = runBlocking {
        seriesDao.getById(seriesId)
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    fun getSeriesForLanguage(series: Series, lang: String, result: (Series?) -> Unit) {
        // result is invoked from whichever context loadSeriesForLanguage calls it in. It is not
        // switched to the main thread here.
        scope.launch(Dispatchers.IO) {
            loadSeriesForLanguage(series, this@MediaRepo, result, lang)
        }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    fun setSeriesPreferredLanguage(tag: String, lang: String) {
        // Fire-and-forget: the caller gets no signal when the row for this tag has been written.
        scope.launch(Dispatchers.IO) {
            languageDao.insertReplace(PreferredLanguage(tag, lang))
        }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    fun fillSeriesContent(series: Series): Flowable<Int> {
        return Flowable.create({ emitter ->
            emitter.also { progress->
                scope.launch(Dispatchers.IO) {
                    if (fillSeriesFromDb(series)) {
                        progress.onNext(1)
                        progress.onComplete()
                        return@launch
                    }

                    fillSeriesResult(this@MediaRepo, series, progress)
                }

                // The same seasonList instance goes to both the completion check and the seasons
                // callback, so they share its contents.
                val seasonList = ArrayList<String>()
                val completionCheck = CheckIfCompletedLambda(seasonList, this@MediaRepo)

                VhxAPI.api.getSeasons(series.id).enqueue(
                        FillSeriesSeasonsCallback(this@MediaRepo, progress, series, seasonList, completionCheck)
                )
            }
        }, BackpressureStrategy.LATEST)
    }

    /**
     * The annotation tells Java callers that runBlocking throws InterruptedException if the
     * blocked thread is interrupted.
     */
    @Throws(InterruptedException::class)
    fun getEpisodeById(episodeId: String): Episode? = runBlocking {
        episodeDao.getById(episodeId)
    }

    fun setEpisodePosition(episodeId: String, pos: Int) {
        runBlocking {
            // Only episodeId and videoPosition are set. Every other EpisodeInfo field takes its
            // constructor default.
            episodeInfoDao.update(EpisodeInfo(episodeId = episodeId, videoPosition = pos))
        }
    }

    fun getEpisodeSeason(episode: Episode): Season? = runBlocking {
        seasonDao.getById(episode.seasonId)
    }

    fun getEpisodeSeries(episode: Episode): Series? = runBlocking {
        // Two blocking reads: the episode's season, then that season's series. If the season is
        // missing, the result is null and no series query is made.
        seasonDao.getById(episode.seasonId)?.let {
            seriesDao.getById(it.seriesId)
        }
    }

    @FlowPreview
    @ExperimentalCoroutinesApi
    fun getVideoFiles(
        episode: Episode?,
        onSuccess: (List<VideoFile>, String) -> Unit,
        onFailure: (Throwable?) -> Unit
    ) {
        // A null episode does nothing, and neither callback is invoked.
        episode?.let {
            VhxAPI.api.getVideoFiles(it.id).enqueue(
                    videoFilesCallback(onFailure, onSuccess, this)
            )
        }
    }

    fun refreshCookies(onSuccess: (String) -> Unit) {
        VhxAPI.api.getCookies().enqueue(
                refreshCookiesCallback(onSuccess, this)
        )
    }

    internal fun extractCookies(headers: Headers): String {
        // Joins the first name=value pair of each Set-Cookie header into one Cookie-style string.
        // For example, headers "a=1; Path=/" and "b=2; HttpOnly" give "a=1; b=2". A header value
        // with no name=value followed by ';' is skipped, so "a=1" alone contributes nothing. With
        // no match at all, the result is empty.
        return (0 until headers.size).fold("") {acc: String, i: Int ->
            headers.name(i)
                    .lowercase(Locale.getDefault()) // need to handle different casing within headers
                    .equals("set-cookie")
                    .takeIf { it}?.let {
                val info = headers.value(i)
                info.contains(Regex("([^=]+)=([^;]+);"))
                    .takeIf { it }?.let {
                    val matcher = Regex("([^=]+)=([^;]+);").find(info)
                    val key = matcher?.groupValues?.get(1)
                    val value = matcher?.groupValues?.get(2)

                    (if (acc.isNotEmpty()) "; " else "").let {
                        "$acc$it$key=$value"
                    }
                } ?: acc
            } ?: acc
        }
    }

    companion object {
        private const val TAG = "MediaRepo"

        /**
         * Read on each construction, so a change affects only repos created afterwards.
         */
        var DATABASE_NAME = "mmv_database"
    }
}

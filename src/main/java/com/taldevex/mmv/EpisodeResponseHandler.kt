/*
 * Stores a season's episodes from an API response, or reports the error code on failure. Once the
 * completion check accepts the season, it refills the series from the database on the IO
 * dispatcher and emits 200.
 */
package com.taldevex.mmv

import android.util.Log
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.EpisodeInfo
import com.taldevex.mmv.model.Season
import com.taldevex.mmv.model.Series
import io.reactivex.FlowableEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

internal suspend fun handleEpisodeResponse(
    response: Response<List<Episode>?>,
    repo: MediaRepo,
    season: Season,
    emitter: FlowableEmitter<Int>,
    checkIfCompleted: (String) -> Boolean,
    series: Series
) {
    if (response.isSuccessful) {
        val episodes = repo.episodeDao.getForSeason(season.id)
        response.body()?.let { list ->
            if (episodes != list) {
                season.episodes = list
                repo.episodeDao.delete(episodes)
                repo.episodeInfoDao.insertIgnore(list.map { ei ->
                    EpisodeInfo(
                        ei.id,
                        0
                    )
                })
                repo.episodeDao.insertReplace(list)
            }
        }
    } else {
        // A 403 clears the API token only if it is not already empty.
        if (response.code() == 403 && VhxAPI.apiToken.isNotEmpty())
            VhxAPI.apiToken = ""
        repo.progress.onNext(false)
        emitter.onNext(response.code())
        Log.e("MediaRepo", "Failed to retrieve episodes: ${response.code()}")
    }

    // This check runs after success and failure alike, so a failed season still counts toward
    // completion.
    if (checkIfCompleted(season.id)) {
        repo.scope.launch(Dispatchers.IO) {
            fillSeriesAndEmit(repo, series, emitter)
        }
    }

}

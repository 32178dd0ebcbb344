/*
 * Handles the seasons response for one series. On success, it syncs the stored seasons with the
 * received list on the IO dispatcher. It then queues one videos request per season and tracks each
 * season id in the shared list that checkIfCompleted drains. Failures and error statuses end the
 * progress signal and push a code to the emitter.
 */
package com.taldevex.mmv

import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.model.Season
import com.taldevex.mmv.model.Series

import io.reactivex.FlowableEmitter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FillSeriesSeasonsCallback(
    private val repo: MediaRepo,
    private val emitter: FlowableEmitter<Int>,
    private val series: Series,
    private val seasonsToRetrieve: ArrayList<String>,
    private val checkIfCompleted: (String) -> Boolean
) : Callback<List<Season>> {

    override fun onFailure(call: Call<List<Season>>, t: Throwable) {
        repo.progress.onNext(false)
        // -1 marks a failure that has no HTTP status.
        emitter.onNext(-1)
    }

    override fun onResponse(call: Call<List<Season>>, response: Response<List<Season>>) {
        when (response.isSuccessful) {
            true ->
                response.body()?.let { newSeasons ->
                    repo.scope.launch(Dispatchers.IO) {
                        val storedSeasons = repo.seasonDao.getForSeries(series.id)

                        // List equality compares the elements pairwise with equals. Any difference
                        // in content or order replaces the stored set, and an unchanged list skips
                        // both writes.
                        if (storedSeasons != newSeasons) {
                            repo.seasonDao.delete(storedSeasons)
                            repo.seasonDao.insertReplace(newSeasons)
                        }

                        // With no seasons, no videos callback runs, so progress has to be ended
                        // here.
                        if (newSeasons.isNotEmpty()) {
                            for (season in newSeasons) {
                                seasonsToRetrieve.add(season.id)
                                val request = VhxAPI.api.getVideos(season.id)

                                request.enqueue(
                                    FillSeriesVideosCallback(
                                        checkIfCompleted = checkIfCompleted,
                                        emitter = emitter,
                                        repo = repo,
                                        season = season,
                                        series = series
                                    )
                                )
                            }
                        } else
                            repo.progress.onNext(false)
                    }
                }
            false -> {
                // A rejected token is cleared so it is not sent again
                if (response.code() == 403 && VhxAPI.apiToken.isNotEmpty())
                    VhxAPI.apiToken = ""

                repo.progress.onNext(false)
                // The HTTP status is forwarded, for example 403 after the token has been cleared.
                emitter.onNext(response.code())
            }
        }
    }
}

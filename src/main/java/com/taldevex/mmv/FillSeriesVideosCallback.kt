/*
 * Receives one season's videos response. A failure counts the season as done and emits -1 only if
 * no seasons remain pending. A response is passed to handleEpisodeResponse on the IO dispatcher
 * along with the same completion check.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.Season
import com.taldevex.mmv.model.Series

import io.reactivex.FlowableEmitter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FillSeriesVideosCallback<T>(
    private val checkIfCompleted: (String) -> Boolean,
    private val season: Season,
    private val emitter: FlowableEmitter<Int>,
    private val repo: MediaRepo,
    private val series: Series
) : Callback<T> {

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (checkIfCompleted(season.id))
            emitter.onNext(-1)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        repo.scope.launch(Dispatchers.IO) {
            // The unchecked cast assumes the call returns a nullable episode list.
            @Suppress("UNCHECKED_CAST")
            handleEpisodeResponse(response as Response<List<Episode>?>, repo, season, emitter, checkIfCompleted, series)
        }
    }
}

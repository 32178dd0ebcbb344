/*
 * Reconciles stored series with a fetched list: series are removed by tag, and inserted and
 * updated by id. onCompletion is called on both return paths.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.Series

internal class SeriesUpdate(private val repo: MediaRepo, private val newSeries: List<Series>?, private val onCompletion: () -> Unit) {
    suspend fun execute() {
        val storageSeries = repo.seriesDao.getAllSync()
        val ids = storageSeries.map { it.id }

        // A null list means nothing was fetched, so the stored series stay untouched.
        if (newSeries == null) {
            onCompletion()
            return
        }

        val oldTags = storageSeries.map { it.tag }
        val newTags = newSeries.map { it.tag }

        repo.removeSeriesIfNecessary(oldTags, newTags)

        repo.insertSeriesIfNecessary(ids, newSeries)
        repo.updateSeriesIfNecessary(ids, newSeries)

        onCompletion()
    }
}

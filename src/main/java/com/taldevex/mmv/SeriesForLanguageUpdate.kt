/*
 * Stores a language's series list, then passes its first series to the callback, so the list must
 * not be empty.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.Series

internal class SeriesForLanguageUpdate(private val repo: MediaRepo, private val newSeriesList: List<Series>, private val result: (Series) -> Unit) {

    suspend fun execute() {
        repo.seriesDao.insertReplace(newSeriesList)
        result(newSeriesList[0])
    }
}

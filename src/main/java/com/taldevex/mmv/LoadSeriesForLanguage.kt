package com.taldevex.mmv

import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.model.Series
import java.io.IOException

/**
 * Fetches the series of the same tag in another language and stores it. result gets null when the
 * server has no such series or cannot be reached.
 */
internal suspend fun loadSeriesForLanguage(
    series: Series,
    repo: MediaRepo,
    result: (Series?) -> Unit,
    lang: String
) {
    val found = try {
        VhxAPI.api.getSeries(lang, series.tag).execute().takeIf { it.isSuccessful }?.body()
    } catch (e: IOException) {
        FirebaseRecordException(e)
        null
    }
    if (found.isNullOrEmpty()) {
        result(null)
    } else {
        SeriesForLanguageUpdate(repo, found, result).execute()
    }
}

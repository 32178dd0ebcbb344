/*
 * Holds the loaded series and publishes its title and description, in the chosen language, through
 * infoChanged. Because infoChanged is a BehaviorSubject, a late subscriber still receives the
 * latest info. initFrom has to run first, since languages, currentLanguage and selectLanguage all
 * read the lateinit series. The own language is served from the loaded series, while other
 * languages are fetched from the repo with progress signalled around the call.
 */
package com.taldevex.mmv.ui.media

import android.content.Context
import android.content.Intent
import android.util.Log
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.FirebaseRecordException
import com.taldevex.mmv.model.Series
import io.reactivex.subjects.BehaviorSubject

class SeriesDetailsViewModel(context: Context): BaseMMVViewModel(context) {
    private lateinit var series: Series

    val infoChanged = BehaviorSubject.create<SeriesInfo>()

    /**
     * An empty field means nothing has been chosen yet, so at first selecting the own language
     * equals selectedLanguage and does nothing.
     */
    var selectedLanguage = ""
        get() = if (field.isEmpty()) {
            currentLanguage
        }
        else {
            field
        }

    /**
     * Recomputed on each read. For language "en" with available [en, fr, de], it gives [fr, de].
     */
    val languages: List<String> get() {
        val curLang = series.language
        return series.availableLanguages.map { it.language }.filter { it != curLang }
    }

    val currentLanguage: String
        get() {
            return series.language
        }

    data class SeriesInfo(val lang: String, val title: String, val description: String)

    fun selectLanguage(lang: String) {
        Log.d(TAG, "Select language $lang")

        if (lang != selectedLanguage) {
            selectedLanguage = lang
            if (lang == currentLanguage) {
                infoChanged.onNext(SeriesInfo(lang, series.name, series.description ?: ""))
            }
            else {
                // Progress is cleared in the callback even when it yields null; then nothing is
                // emitted, but selectedLanguage has already changed.
                progress.onNext(true)
                repo.getSeriesForLanguage(series, lang) {
                    it?.let {
                        infoChanged.onNext(SeriesInfo(lang, it.name, it.description ?: ""))
                    }
                    progress.onNext(false)
                }
            }
        }
    }

    @Throws(InterruptedException::class)
    override fun initFrom(intent: Intent) {
        super.initFrom(intent)

        // Load data from activity intent
        val seriesIdExtra = intent.getStringExtra(EXTRA_SERIES_ID) ?: ""
        val result = repo.getSeriesById(seriesIdExtra)
        if (result != null) {
            series = result
            infoChanged.onNext(SeriesInfo(result.language, result.name, result.description ?: ""))
        }
        else {
            FirebaseRecordException(IllegalArgumentException("Series doesn't exist - $seriesIdExtra"))
        }
    }

    companion object {
        private const val TAG = "SeriesDetailsViewModel"
        const val EXTRA_SELECTED_LANGUAGE = "extra_selected_lang"

        private const val EXTRA_SERIES_ID = "extra_series_id"

        /**
         * The series id is stored under the same key that initFrom reads back.
         */
        fun getIntent(context: Context, seriesId: String): Intent {
            val intent = Intent(context, SeriesDetailsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra(EXTRA_SERIES_ID, seriesId)
            return intent
        }
    }
}

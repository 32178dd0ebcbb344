package com.taldevex.mmv

import com.jaldelor.airgutils.BaseAPI
import com.taldevex.mmv.model.Series

// keeps series matching the preferred language when one is set,
// otherwise series in the device language or with only one available language
fun List<Series>.filterByLanguage(): List<Series> {
    return this.filter { series ->
        when {
            // A set preferred language overrides the device-language rule, so only the matching
            // variant is kept.
            series.preferredLanguage != null -> series.language == series.preferredLanguage
            series.language == BaseAPI.localeLanguage || series.availableLanguages.size == 1 -> true
            else -> false
        }
    }
}

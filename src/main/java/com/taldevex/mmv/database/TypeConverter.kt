/*
 * Lets Room store a list of SeriesLanguage in one text column by turning it into JSON on write and
 * parsing it back with Gson on read.
 */
package com.taldevex.mmv.database

import com.jaldelor.airgutils.toJson
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taldevex.mmv.model.SeriesLanguage

class TypeConverter {
    @androidx.room.TypeConverter
    fun fromLanguageToStr(languages: List<SeriesLanguage>): String
            = languages.toJson()

    @androidx.room.TypeConverter
    fun fromStringToLanguage(str: String): List<SeriesLanguage> {
        // The TypeToken keeps the List element type that erasure would drop, so Gson builds
        // SeriesLanguage objects.
        val langType = object: TypeToken<List<SeriesLanguage>>(){}.type
        return Gson().fromJson(str, langType)
    }
}

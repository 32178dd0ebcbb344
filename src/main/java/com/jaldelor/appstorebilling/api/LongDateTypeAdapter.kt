/*
 * Converts Date fields to and from JSON numbers of whole epoch seconds.
 */
package com.jaldelor.appstorebilling.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.Date

internal class LongDateTypeAdapter : TypeAdapter<Date>() {
    override fun write(output: JsonWriter, value: Date) {
        // Integer division drops milliseconds, so 1500 ms is written as 1.
        output.value(value.time / 1000)
    }

    override fun read(input: JsonReader): Date {
        return Date(input.nextLong() * 1000)
    }
}

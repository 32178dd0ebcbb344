package com.jaldelor.airgutils

import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

private val mainThread = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

/** Delivers each item on the main thread. */
infix fun <T> Observable<T>.subscribeOnUIThread(onNext: (T) -> Unit): Disposable =
    observeOn(mainThread).subscribe(onNext)

@JvmName("subscribeObservableOnUIThread")
fun <T> subscribeOnUIThread(observable: Observable<T>, onNext: (T) -> Unit): Disposable =
    observable.subscribeOnUIThread(onNext)

fun String.fromHtml(): Spannable =
    SpannableString(HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY))

fun Any.toJson(): String = Gson().toJson(this)

private val isoPeriod = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?")

/**
 * Days in an ISO-8601 period such as "P7D", "P1W" or "P1M" (a month counts 30 days, a year 365);
 * null when the text is not such a period.
 */
fun String.periodToDays(): Int? {
    val match = isoPeriod.matchEntire(this)?.takeIf { length > 1 } ?: return null
    val (years, months, weeks, days) = match.destructured
    return (years.toIntOrNull() ?: 0) * 365 + (months.toIntOrNull() ?: 0) * 30 +
        (weeks.toIntOrNull() ?: 0) * 7 + (days.toIntOrNull() ?: 0)
}

/** The period in milliseconds; 0 when the text is not a period. */
fun periodToMillis(period: String): Long = TimeUnit.DAYS.toMillis((period.periodToDays() ?: 0).toLong())

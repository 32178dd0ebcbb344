/*
 * Refills the series from the database, then emits 200 whatever the refill returned.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.Series
import io.reactivex.FlowableEmitter

internal suspend fun fillSeriesAndEmit(
    repo: MediaRepo,
    series: Series,
    emitter: FlowableEmitter<Int>
) {
    repo.fillSeriesFromDb(series)
    emitter.onNext(200)
}

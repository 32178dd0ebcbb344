/*
 * Emits 200 when the database refill returns true; otherwise it pushes true to progress.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.Series
import io.reactivex.FlowableEmitter

internal suspend fun fillSeriesResult(
    repo: MediaRepo,
    series: Series,
    emitter: FlowableEmitter<Int>
) =
    if (repo.fillSeriesFromDb(series)) {
        emitter.onNext(200)
    } else {
        repo.progress.onNext(true)
    }

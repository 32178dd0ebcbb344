package com.jaldelor.airgutils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A container of disposables that stays usable after [dispose]: disposing ends what it holds, and
 * later additions go into a fresh container.
 */
class ReusableCompositeDisposable : Disposable {
    private var composite = CompositeDisposable()

    fun add(disposable: Disposable) {
        composite.add(disposable)
    }

    @Synchronized
    override fun dispose() {
        composite.dispose()
        composite = CompositeDisposable()
    }

    override fun isDisposed(): Boolean = composite.isDisposed
}

infix fun Disposable.addTo(disposables: ReusableCompositeDisposable): Disposable {
    disposables.add(this)
    return this
}

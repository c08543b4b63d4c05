/*
 * Tracks the latest run and a composite of all runs. disposeLast cancels only the latest run;
 * dispose clears the composite, which stays usable afterwards.
 */
package com.garvimex.eclerk_pharma.domain.usecase.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class UseCase {

    protected var lastDisposable: Disposable? =  null

    protected val compositeDisposable = CompositeDisposable()

    fun disposeLast() {
        lastDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    fun dispose() {
        compositeDisposable.clear()
    }

    fun execute() {}
}

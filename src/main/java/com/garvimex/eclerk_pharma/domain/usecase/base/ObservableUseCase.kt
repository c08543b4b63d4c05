/*
 * Runs a subclass's Observable on the io scheduler and delivers items, errors and termination on
 * the Android main thread. Each execute first disposes the previous run, so only the latest stays
 * active, and it keeps the new subscription in the composite.
 */
package com.garvimex.eclerk_pharma.domain.usecase.base

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class ObservableUseCase<T> : UseCase() {

    internal abstract fun buildUseCaseObservable(): Observable<T>

    fun execute(
        onSubscribe: (Disposable) -> Unit,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit,
        onFinished: () -> Unit = { }
    ) {
        disposeLast()
        lastDisposable = buildUseCaseObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onSubscribe(it) }
            .doAfterTerminate { onFinished() }
            .subscribe(
                { onSuccess(it) },
                { onError(it) }
            )
        lastDisposable?.let { disposable -> compositeDisposable.add(disposable) }
    }
}

/*
 * Runs a subclass's Single on the io scheduler and delivers its one result or error on the Android
 * main thread, keeping each subscription in the composite.
 */
package com.garvimex.eclerk_pharma.domain.usecase.base

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class SingleUseCase<T> : UseCase() {

    internal abstract fun buildUseCaseObservable(): Single<T>

    fun execute(
        onSubscribe: (Disposable) -> Unit,
        onSuccess: (T) -> Unit,
        onError: (Throwable) -> Unit,
        onFinished: () -> Unit = { }
    ) {
        // Because the last run is disposed first, a late result from an earlier call never reaches
        // the new callbacks.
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

/*
 * Emits Logger.chList once as a single-item Observable, so ObservableUseCase handles threading and
 * disposal of the chart data.
 */
package com.garvimex.eclerk_pharma.domain.usecase

import com.garvimex.eclerk_pharma.domain.model.Data
import com.garvimex.eclerk_pharma.domain.usecase.base.ObservableUseCase
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import io.reactivex.Observable
import javax.inject.Inject

class ChartUseCase @Inject constructor(): ObservableUseCase<List<Data>>() {
    override fun buildUseCaseObservable(): Observable<List<Data>> {
        // Logger.chList is read when execute builds the stream, not later when it is subscribed.
        return Observable.just(Logger.chList)
    }
}

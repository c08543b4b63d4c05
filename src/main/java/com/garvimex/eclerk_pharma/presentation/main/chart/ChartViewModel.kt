/*
 * Builds the chart of all stored measurements. readAll takes the list from chartUseCase, splits it
 * by session and turns each session into its own LineDataSet added to chartData. The x value comes
 * from a counter shared across sessions, so sessions sit end to end. lineData is posted once the
 * session equal to Logger.chartMaxSess is added, or at once for an empty list.
 */
package com.garvimex.eclerk_pharma.presentation.main.chart

import androidx.lifecycle.MutableLiveData
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.domain.usecase.ChartUseCase
import com.garvimex.eclerk_pharma.presentation.base.BaseViewModel
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ChartViewModel @Inject constructor(val chartUseCase: ChartUseCase): BaseViewModel()
{
    private var entryList: MutableList<Entry> = arrayListOf()
    var sessNum: Byte = 0
    var counter: Int = 0

    lateinit var dataSet: LineDataSet
    var lineData: MutableLiveData<LineData> = MutableLiveData()
    var chartData: LineData = LineData()
    var beginList = mutableListOf<UInt>()
    var chartPrgMap: MutableLiveData<ProgressEvent> = MutableLiveData()

    fun readAll()
    {
        chartUseCase.execute(
            {
                // Drops data sets from a previous read so that repeated calls do not stack
                // sessions.
                chartData.clearValues()
            },
            { list ->

                // Group the measurements by session and build one data set per session
                Observable.fromIterable(list)
                        .groupBy{ it.sessNum }
                        .flatMapSingle { group -> group.toList() }
                        .doOnSubscribe {
                            // Reset only per read, not per session: a first session of 3
                            // measurements gets x 0 to 2 and the next starts at x 3.
                            counter = 0
                            beginList.clear()
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .doOnComplete {
                            // With no measurements no session group completes, so this is the only
                            // post, and it leaves the chart empty.
                            if (list.isEmpty()) lineData.postValue(chartData)
                        }
                        .subscribe { item ->
                            Observable.fromIterable(item)
                                .subscribeOn(Schedulers.single())
                                .observeOn(Schedulers.single())
                                .doFinally { }
                                .doOnNext { meas ->
                                    entryList.add(Entry(counter.toFloat(), Logger.measToFloat(meas.value)))
                                }
                                .doOnNext { counter++ }
                                .doOnComplete {
                                    dataSet = LineDataSet(entryList, "T")
                                    customDataSet(dataSet)
                                    // Set after customDataSet, so it overrides the width of 10 set
                                    // there; swapping these two lines would change the drawn
                                    // width.
                                    dataSet.lineWidth = 1F
                                    chartData.addDataSet(dataSet)
                                    // A fresh list is needed because the data set just built holds
                                    // the list it was given; reusing it would mix the next session
                                    // into it.
                                    entryList = arrayListOf()
                                }
                                .doOnComplete {
                                    // Only the group whose session number equals
                                    // Logger.chartMaxSess posts; if no group matches, a non-empty
                                    // list is never posted.
                                    if ((item[0].sessNum) == Logger.chartMaxSess) {
                                        lineData.postValue(chartData)
                                        println("POST")
                                    }
                                }
                                .subscribe( { }, { e -> e.printStackTrace() } )
                        }
            },
            { },
            { }
        )

    }

    private fun customDataSet(dataSet: LineDataSet)
    {
        dataSet.color = this.context.resources.getColor(R.color.colorPrimaryDark)
        dataSet.lineWidth = 10F
        dataSet.setDrawValues(false)
        dataSet.setDrawCircles(false)
        dataSet.mode = LineDataSet.Mode.LINEAR
        dataSet.setDrawFilled(false)
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
    }
}

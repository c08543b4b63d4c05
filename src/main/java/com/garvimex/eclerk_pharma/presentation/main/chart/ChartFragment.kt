/*
 * Shows logged readings as a line chart or as a table, and one button switches between the two. A
 * change on Logger.dataPoster rebuilds the table. Non-empty data then asks the view model to
 * reread, and its lineData is drawn on the chart with limit lines, session delimiters and date
 * labels for the visible range. An entry's x value serves as an index into Logger.dataList and as
 * a table row, so chart positions and list indices must stay aligned. Filter.poster only rebuilds
 * the min/max limit lines.
 */
package com.garvimex.eclerk_pharma.presentation.main.chart

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.garvimex.eclerk_pharma.domain.model.Data
import com.garvimex.eclerk_pharma.presentation.RecyclerItemAdapter
import com.garvimex.eclerk_pharma.presentation.base.BaseFragment
import com.garvimex.eclerk_pharma.presentation.model.Table
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.utils.DateTimeHelper
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_chart.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.garvimex.eclerk_pharma.R

class ChartFragment : BaseFragment() {

    @Inject
    lateinit var chartViewModel: ChartViewModel

    override fun getLayoutId() = R.layout.fragment_chart

    lateinit var linearLayoutManager: LinearLayoutManager
    var switcher: Boolean = false
    /**
     * True shows the chart views and false shows the table; tab_graph flips it and checkVisibility
     * applies it.
     */
    var isChart = true
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; it delays table scrolling after a chart selection.
     */
    val handler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any data arrives, so the first layout already matches isChart.
        checkVisibility()
        setChart()
        Table.chart = chart
        Logger.dataPoster.observe(viewLifecycleOwner) {
            updateRecycler(it)
            println(Logger.chartList.size)
            filename.text = Logger.fileName
            // An empty list clears the chart and its range labels only if the chart already holds
            // data; an empty list with no line data still falls through to readAll.
            if (it.isEmpty() && chart.lineData != null) {
                chart.lineData.clearValues()
                chart.clear()
                this.clearXminXmax()
            } else {
                chartViewModel.readAll()
            }
        }
        chartViewModel.lineData.observe(viewLifecycleOwner, {

            // The steps run in order: data first, then limit lines and delimiters, redraw, reset
            // zoom with fitScreen, and only then read the visible range for the labels.
            CoroutineScope(Dispatchers.Main).launch {
                chart.data = it
                afterChartData()
                addSessionVerticalDelimiters()
                chart.invalidate()
                chart.fitScreen()
                refreshXminXmax()
            }
        })
        Filter.poster.observe(viewLifecycleOwner) {
            afterChartData()
        }
        fitscreen.onClick {
            chart.fitScreen()
            refreshXminXmax()
        }
        tab_graph.onClick {
            isChart = !isChart
            checkVisibility()
        }
        buttons.bringToFront()

    }

    /**
     * INVISIBLE rather than GONE keeps both views' space in the layout while toggling.
     */
    fun checkVisibility() {
        tab_graph.setImageDrawable(resources.getDrawable(if (isChart) R.drawable.ic_list else R.drawable.ic_chart2))
        value.visibility = if (isChart) View.VISIBLE else View.INVISIBLE
        fitscreen.visibility = if (isChart) View.VISIBLE else View.INVISIBLE
        table.visibility = if (isChart) View.INVISIBLE else View.VISIBLE
        rl_chart.visibility = if (isChart) View.VISIBLE else View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Replaces the layout manager on every update; the selection callbacks use
     * linearLayoutManager, so a selection before the first update would hit an uninitialised
     * lateinit field. Holders are marked non-recyclable.
     */
    fun updateRecycler(list: List<Data>) {
        linearLayoutManager = LinearLayoutManager(context)
        recycler.layoutManager = linearLayoutManager

        recycler.adapter = RecyclerItemAdapter(R.layout.holder_table, list, object : RecyclerItemAdapter.HolderFactory {
            override fun createInstance(view: View): RecyclerView.ViewHolder {
                return DataHolder(view).also {
                    it.setIsRecyclable(false)
                }
            }
        })
    }

    /**
     * Builds a dashed line (10 on, 10 off, width 2) with a translucent black 12-size label.
     */
    private fun initLimit(
        limVal: Float,
        header: String,
        position: LimitLabelPosition,
        color: Int
    ): LimitLine {
        return LimitLine(limVal).apply {
            lineColor = color
            label = header
            textSize = 12f
            textColor = Color.argb(100, 0, 0, 0)
            labelPosition = position
            enableDashedLine(10f, 10f, 0f)
            lineWidth = 2f
        }

    }

    /**
     * Truncates the visible x bounds to list indices, e.g. a visible range of 12.7 to 80.2 labels
     * rows 12 and 80. Stored dates are multiplied by 1000 before formatting, so they are read as
     * seconds.
     */
    internal fun refreshXminXmax() {
        if (Logger.dataList.isEmpty()) return
        xmin.text =
            DateTimeHelper.convertForGraph((Logger.dataList[chart.lowestVisibleX.toInt()].date
                .toLong()) * 1000)
        xmax.text =
            DateTimeHelper.convertForGraph((Logger.dataList[chart.highestVisibleX.toInt()].date
                .toLong()) * 1000)
    }

    private fun clearXminXmax() {
        xmin.text = ""
        xmax.text = ""
    }

    fun setChart() {

        chart.apply {
            isHardwareAccelerationEnabled = true
            description.isEnabled = false

            isDragDecelerationEnabled = false
            legend.isEnabled = false

            getAxis(YAxis.AxisDependency.RIGHT).isEnabled = false
            xAxis.position = XAxis.XAxisPosition.BOTTOM_INSIDE
            xAxis.labelRotationAngle = -9f
            xAxis.textSize = 10f
            xAxis.setDrawLabels(false)
            isVerticalScrollBarEnabled = false
            // Returning false lets the chart still handle the gesture; the listener runs before
            // the chart processes the event, so labels show the range as it was just before that
            // event.
            setOnTouchListener { _, _ ->
                this@ChartFragment.refreshXminXmax()
                false
            }
        }
        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onNothingSelected() {
                value.text = ""
                linearLayoutManager.scrollToPositionWithOffset(0, 0)
            }

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Uses the entry's x as the index into Logger.dataList.
                val data = Logger.dataList[e!!.x.toInt()]
                value.text = (DateTimeHelper.convertForGraph(
                    (data.date
                        .toLong()) * 1000
                ) + "\nT = ${e.y}" + "°C ")
                // Clears pending posts so only the latest selection scrolls the table, 200 ms
                // later.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed({
                    linearLayoutManager.scrollToPositionWithOffset(e.x.toInt(), 0)
                }, 200)

            }
        })
    }

    /**
     * Maps an axis value to a timestamp as (value + xHold) seconds times 1000 plus timeBegin; e.g.
     * value 5 with xHold 100 gives 105000 + timeBegin.
     */
    fun beforeChartData() {
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return DateTimeHelper.convertForGraph(
                    (value.toLong() + Logger.xHold.toInt()
                    ) * 1000 + Logger.timeBegin
                )
            }
        }
    }

    /**
     * Always clears old delimiters first and draws none for zero or one session. Each session
     * after the first gets a line at the running total of earlier session sizes; sizes 30, 20 and
     * 10 give lines at 30 and 50, labelled with the second and third session numbers.
     */
    fun addSessionVerticalDelimiters() {
        chart.xAxis.removeAllLimitLines()
        if (Logger.sessionList.size <= 1)
            return
        var point = 0 //позиция по оси Х
        for (i in 0 until Logger.sessionList.size) { //добавляем ограничения по сессиям
            val num = Logger.sessionList[i].num
            if (i != 0)
                chart.xAxis.addLimitLine(initLimit(point.toFloat(), "$num",
                    LimitLabelPosition.RIGHT_BOTTOM,
                    resources.getColor(R.color.darkBlue)))
            point += Logger.sessionList[i].datalist.size
        }
    }

    /**
     * Rebuilds the left-axis limit lines from the Filter flags, so turning a flag off removes its
     * line on the next call.
     */
    fun afterChartData() {

        chart.axisLeft.removeAllLimitLines()
        if (Filter.chValMax) {
            chart.axisLeft.addLimitLine(
                initLimit(Filter.maxValue,
                    "верх. гр.",
                    LimitLabelPosition.LEFT_BOTTOM,
                    resources.getColor(R.color.red))
            )
        }
        if (Filter.chValMin) {
            chart.axisLeft.addLimitLine(
                initLimit(Filter.minValue,
                    "них. гр.",
                    LimitLabelPosition.LEFT_TOP,
                    resources.getColor(R.color.red))
            )
        }

        println(Filter.minValue.toString() + "," + Filter.maxValue.toString())
    }

}

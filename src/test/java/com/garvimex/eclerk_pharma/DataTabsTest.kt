/*
 * Robolectric tests that download a simulated logger over USB and then check what the info tab,
 * the data tab and the filter dialog show. Each test launches MainActivity through AppDriver,
 * which resets the Logger singletons, then drives views by clicks, touches and pager changes.
 * Between steps each test runs the main looper so that background results reach the views, and it
 * checks both the views and the Logger state.
 */
package com.garvimex.eclerk_pharma

import android.graphics.Typeface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garvimex.eclerk_pharma.presentation.main.FilterDialog
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.LoggerMemory
import stubs.LoggerSession
import stubs.LoggerType
import stubs.ProfileRange
import stubs.UsbLogger
import java.util.concurrent.TimeUnit

/**
 * The USB shadows let AppDriver.download attach the simulated logger, and the tall screen keeps
 * long lists laid out at once, since rows() sees only attached children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbLogger.Manager::class, UsbLogger.Connection::class], qualifiers = "w411dp-h2000dp")
class DataTabsTest {
    private val start = 1_780_000_000L // 28.05.2026 20:26:40 UTC
    /**
     * Session 1 holds 130 readings cycling through 4, 5, 6, 7 and 8, and session 2 holds 20
     * readings of 9.5, for 150 in all.
     */
    private val fa = LoggerMemory(LoggerType.FA, 123, deviceTime = start + 200_000, sessions = listOf(
        LoggerSession(start, List(130) { 4f + it % 5 }),
        LoggerSession(start + 86_400, List(20) { 9.5f }, flags = List(20) { 0x2000 }, violationTimeA = start + 90_000),
    ))

    /**
     * Returns the rows' TextViews in on-screen order; rows lacking that id and rows scrolled away
     * are missed.
     */
    private fun rows(recycler: RecyclerView, id: Int) =
        (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(id) }

    /**
     * Also advances the looper clock by one second, so posts delayed after a click run as well.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    @Test
    fun infoTabListsInfoSettingsAndProfileAndTheSwitchShowsSessions() {
        val fi = LoggerMemory(LoggerType.FI, 777, deviceTime = start + 90_000, org = "Аптека №1", product = "Вакцины",
            fio = "Иванов", profile = listOf(ProfileRange(3, 8f, 30), ProfileRange(0, 2f, 60)),
            sessions = listOf(LoggerSession(start, List(90) { 5f }, violations = listOf(start + 600 to 0x1005))))
        val activity = AppDriver.launch().get()
        AppDriver.download(fi)
        val info = activity.findViewById<RecyclerView>(R.id.recycler)
        // Keys each row's value by its header; if a header repeats, the last value wins.
        val pairs = rows(info, R.id.header).zip(rows(info, R.id.value)).associate { it.first.text.toString() to it.second.text.toString() }
        assertEquals("UTC+03:00", pairs["Часовой пояс"])
        assertEquals("Аптека №1", pairs["Организация"])
        assertEquals("Вакцины", pairs["Продукция"])
        assertEquals("Иванов", pairs["ФИО"])
        assertEquals("EClerk-Pharma-USB-I", pairs["Автономный рег."])
        assertEquals("1.2", pairs["Версия встр. ПО"])
        assertEquals("fi000777", pairs["Заводской номер"])
        assertEquals("90 знач.", pairs["Записано"])
        assertEquals("10 мин", pairs["Период измерений"])
        assertEquals("по кнопке", pairs["Тип старта"])
        assertEquals("все значения", pairs["Режим записи"])
        assertEquals("разово, 30 мин", pairs["1. 8.0↑ °C"])
        assertEquals("суммарно, 60 мин", pairs["2. 2.0↓ °C"])
        assertEquals(Typeface.DEFAULT_BOLD, rows(info, R.id.header).first { it.text == "НАСТРОЙКИ" }.typeface)

        activity.findViewById<Switch>(R.id.switcher).performClick()
        val sessions = activity.findViewById<RecyclerView>(R.id.recycler2)
        idle()
        assertEquals(View.GONE, info.visibility)
        assertEquals("Сессия 1", rows(sessions, R.id.sess).single().text)
        assertEquals("ДА", rows(sessions, R.id.violation).single().text)
        assertEquals("90 знач.", rows(sessions, R.id.meas_num).single().text)
        assertEquals(listOf("Тмин", "5.0"), rows(sessions, R.id.tmin).map { it.text })
        assertEquals(View.GONE, sessions.getChildAt(1).visibility)
    }

    @Test
    fun dataTabShowsALinePerSessionTheTableAndATappedPoint() {
        val activity = AppDriver.launch().get()
        AppDriver.download(fa)
        // The chart fills asynchronously, hence the wait until both session datasets exist.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        val chart = activity.findViewById<LineChart>(R.id.chart)
        AppDriver.waitFor { chart.lineData?.dataSets?.size == 2 }
        assertEquals(listOf(130, 20), chart.lineData.dataSets.map { it.entries.size })
        // The single limit line sits at x = 130, where session 2's readings begin.
        assertEquals(listOf(130f), chart.xAxis.limitLines.map { it.limit })
        assertEquals("fa000123", activity.findViewById<TextView>(R.id.filename).text.toString().trimEnd('\u0000'))
        assertEquals("28.05.26 20:26", activity.findViewById<TextView>(R.id.xmin).text)
        // Clearing xmax first proves that the fit-screen click writes it again.
        activity.findViewById<TextView>(R.id.xmax).text = ""
        activity.findViewById<View>(R.id.fitscreen).performClick()
        idle()
        // The time of session 2's last reading, start + 86,400 + 19 × 600 s, shown without
        // seconds.
        assertEquals("29.05.26 23:36", activity.findViewById<TextView>(R.id.xmax).text)

        // Reached through the chart's grandparent because the info tab holds another RecyclerView
        // with this id, which activity.findViewById could return instead.
        val table = (chart.parent.parent as View).findViewById<RecyclerView>(R.id.recycler)
        assertEquals(150, table.adapter!!.itemCount)
        activity.findViewById<View>(R.id.tab_graph).performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.table).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.rl_chart).visibility)
        // Scrolling to row 149 (150 − 1) brings session 2 on screen, where some 9.5 is drawn in
        // red.
        table.scrollToPosition(149)
        idle()
        val red = activity.resources.getColor(R.color.red)
        assertTrue(rows(table, R.id.value).any { it.currentTextColor == red && it.text == "9.5" })

        activity.findViewById<View>(R.id.tab_graph).performClick()
        idle()
        // A tap at 99% of the width lands on the last point, so the marker shows its time and 9.5
        // °C.
        val x = chart.width * 0.99f
        val now = SystemClock.uptimeMillis()
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, chart.height / 2f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, chart.height / 2f, 0))
        idle()
        assertEquals("29.05.26 23:36\nT = 9.5°C ", (chart.parent as View).findViewById<TextView>(R.id.value).text)
    }

    @Test
    fun filterNarrowsTheDataAndRestoreBringsItBack() {
        val activity = AppDriver.launch().get()
        activity.findViewById<View>(R.id.ivFilter).performClick()
        idle()
        // The test keeps this reference across dismissal and reopening, so it relies on the
        // activity showing one FilterDialog object.
        val dialog = activity.supportFragmentManager.findFragmentByTag("FILTER") as FilterDialog
        var view = dialog.requireView()
        view.findViewById<View>(R.id.apply).performClick()
        idle()
        // Before any download, Apply only shows the no-data toast.
        assertTrue(AppDriver.toastShown("НЕТ ДАННЫХ ДЛЯ ФИЛЬТРАЦИИ"))
        dialog.dismiss()

        AppDriver.download(fa)
        activity.findViewById<View>(R.id.ivFilter).performClick()
        idle()
        view = dialog.requireView()
        view.findViewById<View>(R.id.apply).performClick()
        idle()
        // With data loaded but no box checked, Apply shows the nothing-selected toast.
        assertTrue(AppDriver.toastShown("НЕ ВЫБРАН НИ ОДИН ЭЛЕМЕНТ ФИЛЬТРА"))
        view.findViewById<CheckBox>(R.id.ch_val_max).isChecked = true
        // The comma decimal is rejected as a field error, and the point form below is accepted.
        view.findViewById<EditText>(R.id.value_max).setText("7,5")
        view.findViewById<View>(R.id.apply).performClick()
        idle()
        assertTrue(AppDriver.toastShown("ОШИБКА В ЗАПОЛНЕНИИ ПОЛЕЙ ФИЛЬТРА"))

        view.findViewById<EditText>(R.id.value_max).setText("7.5")
        view.findViewById<CheckBox>(R.id.ch_date_max).isChecked = true
        view.findViewById<EditText>(R.id.date_max).setText("29.05.26")
        view.findViewById<EditText>(R.id.time_max).setText("12:00")
        view.findViewById<View>(R.id.apply).performClick()
        idle()
        assertEquals(Logger.DATA.FILTER, Logger.type)
        // Readings 0..93 of session 1 fall within the date bound: 93 × 600 s falls before it and
        // 94 × 600 s after, which gives 94 chart points. Of those points, the 8.0 values at
        // indices 4, 9, …, 89 exceed 7.5, which gives 18 filtered entries.
        assertEquals(94, Logger.chartList.size)
        assertEquals(18, Logger.filteredList.size)
        assertEquals(listOf(8f), Logger.filteredList.map { Logger.measToFloat(it.value) }.distinct())
        assertTrue(dialog.dialog == null || !dialog.dialog!!.isShowing)

        activity.findViewById<View>(R.id.ivFilter).performClick()
        idle()
        view = dialog.requireView()
        // Reopening keeps the checked boxes, and Restore clears them and brings back all 150
        // readings in NORMAL mode.
        assertTrue(view.findViewById<CheckBox>(R.id.ch_val_max).isChecked)
        view.findViewById<View>(R.id.restore).performClick()
        idle()
        assertEquals(Logger.DATA.NORMAL, Logger.type)
        assertTrue(!view.findViewById<CheckBox>(R.id.ch_val_max).isChecked)
        assertEquals(150, Logger.dataPoster.value!!.size)
    }
}

/*
 * Runs NFC downloads through MainActivity with the tag technology shadowed by NfcLogger. A first
 * tap reads the logger's info and session list; sessions are then marked in the list, and a second
 * tap fetches the marked sessions' values. Stages are watched through Progress.progressSbj and
 * Logger.infoPoster.
 */
package com.garvimex.eclerk_pharma

import android.view.View
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.LoggerMemory
import stubs.LoggerSession
import stubs.LoggerType
import stubs.NfcLogger

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NfcLogger.TagTechnology::class], qualifiers = "w411dp-h2000dp")
class NfcDownloadTest {
    private val start = 1_780_000_000L
    /**
     * A writing FA logger with two sessions of 130 and 140 values, so a full read gives 270.
     */
    private fun memory() = LoggerMemory(LoggerType.FA, 4321, deviceTime = start + 200_000, writing = true, sessions = listOf(
        LoggerSession(start, List(130) { 5f }),
        LoggerSession(start + 100_000, List(140) { 6f + it % 3 }),
    ))

    private fun texts(recycler: RecyclerView) = (0 until recycler.childCount).flatMap { i ->
        val row = recycler.getChildAt(i)
        // Rows lacking any of these views add nothing, so header and data rows can be read
        // together.
        listOf(R.id.header, R.id.value, R.id.sess).mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }
    }

    @Test
    fun readingTheTagListsSessionsThenTheMarkedOnesAreFetched() {
        val logger = NfcLogger(memory())
        val controller = AppDriver.launch()
        val activity = controller.get()
        val events = mutableListOf<ProgressEvent>()
        val subscription = Progress.progressSbj.subscribe { events.add(it) }

        controller.newIntent(logger.intent())
        AppDriver.waitFor { events.lastOrNull() == ProgressEvent.FINISHED && Logger.infoPoster.value == true }
        assertEquals(ProgressEvent.SUBSCRIBE, events.first())
        assertTrue(events.contains(ProgressEvent.SUCCESS))
        AppDriver.waitFor { AppDriver.toastShown("Файл успешно загружен") }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        assertTrue(texts(activity.findViewById(R.id.recycler)).containsAll(listOf("EClerk-Pharma-NFC-A", "4321")))
        // The first tap loads only the info, with no values yet.
        assertTrue(Logger.dataList.isEmpty())

        activity.findViewById<Switch>(R.id.switcher).performClick()
        val sessions = activity.findViewById<RecyclerView>(R.id.recycler2)
        AppDriver.waitFor { sessions.childCount > 3 }
        // The second session, still being written, is labelled active.
        assertTrue(texts(sessions).containsAll(listOf("Сессия 1", "Сессия 2 АКТ.")))
        // Unticking the third row leaves only the first session to read and turns readAll off; the
        // check_all box in the second row marks both again.
        sessions.getChildAt(2).findViewById<CheckBox>(R.id.checker).performClick()
        assertEquals(listOf(true, false), Progress.sessionList.map { it.isToRead })
        assertTrue(!Progress.readAll)
        sessions.getChildAt(1).findViewById<CheckBox>(R.id.check_all).performClick()
        assertTrue(Progress.sessionList.all { it.isToRead })

        events.clear()
        controller.newIntent(logger.intent())
        AppDriver.waitFor { events.lastOrNull() == ProgressEvent.FINISHED && Logger.dataList.size == 270 }
        assertEquals(listOf(1, 2), Logger.sessionList.map { it.num })
        // The request log must include a function 0x20 request at address 16383 * 4.
        assertTrue(logger.requests.contains(0x20 to 16383 * 4))
        // Progress is a shared singleton, so the subscription is dropped before the next test.
        subscription.dispose()
    }

    @Test
    fun aTagSlowToEnterPassThroughOrToAnswerIsReadOneNeverInPassThroughGivesAConnectionError() {
        val controller = AppDriver.launch()
        // Even with passThroughFromConnect = 3 and one failing 0x21 request, the info still loads
        // and the first session's block keeps its integrity.
        val slow = NfcLogger(memory(), passThroughFromConnect = 3).apply { failOnce.add(0x21 to (1 shl 2 or 2)) }
        controller.newIntent(slow.intent())
        AppDriver.waitFor { Logger.infoPoster.value == true }
        assertTrue(Progress.sessionList[0].sessBlock.integrity)
        // A tag with pass-through off ends in the connection error toast.
        controller.newIntent(NfcLogger(memory(), passThrough = false).intent())
        AppDriver.waitFor { AppDriver.toastShown("Ошибка подключения к устройству. Попробуйте еще раз") }
    }
}

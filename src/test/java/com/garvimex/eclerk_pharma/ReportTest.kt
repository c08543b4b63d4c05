/*
 * Builds PDF reports through the report tab after AppDriver.download fills Logger from a USB
 * logger image. The first test follows one report from the prepare click, through the progress
 * texts posted on Progress.reportPoster, to the saved file, which it opens with PDFBox; it then
 * makes saving fail. The second checks the bounds an F1 out-of-limits report needs before it
 * starts.
 */
package com.garvimex.eclerk_pharma

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garvimex.eclerk_pharma.presentation.main.files.FilesActivity
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.LoggerMemory
import stubs.LoggerSession
import stubs.LoggerType
import stubs.UsbLogger
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbLogger.Manager::class, UsbLogger.Connection::class], qualifiers = "w411dp-h800dp")
class ReportTest {
    private val start = 1_780_000_000L

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    @Test
    fun prepareWritesAProtectedA4ReportAndOffersTheFilesScreen() {
        val activity = AppDriver.launch().get()
        // Two FA sessions: 130 values cycling from 4 to 8, and 20 flagged values of 9.5 with a
        // violation time, so the report has a violation to show.
        AppDriver.download(LoggerMemory(LoggerType.FA, 123, deviceTime = start + 200_000, sessions = listOf(
            LoggerSession(start, List(130) { 4f + it % 5 }),
            LoggerSession(start + 86_400, List(20) { 9.5f }, flags = List(20) { 0x2000 }, violationTimeA = start + 90_000),
        )))
        // Page 2 of the pager is the report tab.
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        idle()
        val posted = mutableListOf<Int>()
        val shown = mutableListOf<String>()
        val prepare = activity.findViewById<TextView>(R.id.prepare)
        // Each posted value is stored with the button's text at that moment, so the texts shown
        // during the run can be checked.
        Progress.reportPoster.observeForever { posted.add(it); shown.add(prepare.text.toString()) }
        prepare.performClick()
        assertFalse(prepare.isEnabled)
        // Waits up to the given limit for -2 to be posted, after which the button is restored.
        AppDriver.waitFor(60) { posted.contains(-2) }
        idle()
        assertEquals("СФОРМИРОВАТЬ", prepare.text)
        assertTrue(prepare.isEnabled)
        assertTrue(shown.contains("Сохранение отчета..."))
        // The progress text counts pages up to Progress.maxPages; the single-digit pattern holds
        // only while the report stays under ten pages.
        assertTrue(shown.any { it.matches(Regex("Формирование отчета \\d/${Progress.maxPages}")) })

        val report = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "garvimex-pharma")
            .listFiles { f -> f.extension == "pdf" }!!.single()
        assertTrue(report.name.matches(Regex("fa000123_\\d{8}_\\d{6}\\.pdf")))
        // PDFBox on Android must be initialised before it loads a document.
        PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication())
        // Opens with an empty user password; the file is encrypted, printable and not modifiable.
        PDDocument.load(report, "").use { pdf ->
            assertEquals(Progress.maxPages, pdf.numberOfPages)
            assertTrue(pdf.isEncrypted)
            assertTrue(pdf.currentAccessPermission.canPrint())
            assertFalse(pdf.currentAccessPermission.canModify())
            val text = PDFTextStripper().getText(pdf)
            listOf("ОТЧЁТ", "EClerk-Pharma-USB-A", "Верхний порог", "График температуры", "Нарушение", "9.5", "↑").forEach {
                assertTrue(it, text.contains(it))
            }
        }

        activity.findViewById<View>(R.id.txtOne).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FilesActivity::class.java.name, started.component!!.className)
        // The shortcut opens the files screen in PDF mode.
        assertTrue(started.getBooleanExtra("pdf", false))

        report.parentFile!!.deleteRecursively()
        report.parentFile!!.writeText("") // a file where the folder should be
        prepare.performClick()
        // With the folder replaced, saving fails with an error toast, and the button comes back
        // enabled with its caption.
        AppDriver.waitFor(60) { AppDriver.toastShown("Ошибка сохранения отчета") }
        assertEquals("СФОРМИРОВАТЬ", prepare.text)
        assertTrue(prepare.isEnabled)
    }

    @Test
    fun anF1ReportOutOfLimitsNeedsAWellFormedBound() {
        val activity = AppDriver.launch().get()
        AppDriver.download(LoggerMemory(LoggerType.F1, 55, deviceTime = start + 90_000, sessions = listOf(LoggerSession(start, List(40) { 5f }))))
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_min_max).visibility)
        // Out-of-limits needs at least one bound, and 1,5 written with a comma is not accepted as
        // one; the button stays enabled after each refusal.
        activity.findViewById<RadioButton>(R.id.out_of_limits).isChecked = true
        val prepare = activity.findViewById<TextView>(R.id.prepare)
        prepare.performClick()
        assertTrue(AppDriver.toastShown("Должна быть заполнена хотя бы одна граница!"))
        activity.findViewById<EditText>(R.id.value_max).setText("1,5")
        prepare.performClick()
        assertTrue(AppDriver.toastShown("Неверно заполнены границы фильтра!"))
        assertTrue(prepare.isEnabled)
    }
}

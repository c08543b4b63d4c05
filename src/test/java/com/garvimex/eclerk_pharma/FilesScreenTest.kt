/*
 * Drives the files screen through Robolectric: a fresh download and an older kept logger file are
 * listed, the older one is loaded, PDFs are opened and sent through intents, and files are deleted
 * through the screen's menu. The USB classes are shadowed so AppDriver.download can fill Logger
 * first, and Logger.id then names the downloaded file. Each click is followed by idle(), which
 * runs the main looper's posted work for a second before the views are read.
 */
package com.garvimex.eclerk_pharma

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.garvimex.eclerk_pharma.presentation.main.files.FilesActivity
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
class FilesScreenTest {
    private val start = 1_780_000_000L

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    private fun names(recycler: RecyclerView) =
        (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.filename).text.toString() }

    @Test
    fun filesAreListedLoadedViewedSentAndDeleted() {
        val main = AppDriver.launch().get()
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "garvimex-pharma")
        val older = LoggerMemory(LoggerType.FI, 9, deviceTime = start + 90_000, sessions = listOf(LoggerSession(start, List(30) { 3f })))
        folder.mkdirs()
        // Prefixed with byte 10, as in LoggerRulesTest's parse helper, and dated older than the
        // fresh download so it lists second.
        File(folder, "fi000009_01012026_100000.eph").apply { writeBytes(byteArrayOf(10) + older.binFile()); setLastModified(1_700_000_000_000) }
        File(folder, "a.pdf").apply { writeText("%PDF-1.4"); setLastModified(1_700_000_000_000) }
        File(folder, "b.pdf").writeText("%PDF-1.4")
        AppDriver.download(LoggerMemory(LoggerType.FA, 123, deviceTime = start + 90_000, sessions = listOf(LoggerSession(start, List(50) { 5f }))))
        val loaded = Logger.id

        main.findViewById<View>(R.id.ivFolder).performClick()
        idle()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(FilesActivity::class.java.name, open.component!!.className)
        val files = Robolectric.buildActivity(FilesActivity::class.java, open).setup().get()
        idle()
        val ephs = files.findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf(loaded, "fi000009_01012026_100000.eph"), names(ephs))
        // The first row, the file still loaded as Logger.id, is drawn with the grey2 background.
        assertEquals(files.resources.getColor(R.color.grey2), (ephs.getChildAt(0).background as ColorDrawable).color)

        // Choosing the older file loads it into Logger and closes the screen: its name, type FI
        // and its 30 values replace the download.
        ephs.getChildAt(1).performClick()
        idle()
        assertTrue(files.isFinishing)
        assertEquals("fi000009_01012026_100000.eph", Logger.id)
        assertEquals(Logger.TYPES.FI, Logger.loggerType)
        assertEquals(30, Logger.dataList.size)

        val pdfScreen = Robolectric.buildActivity(FilesActivity::class.java, Intent(main, FilesActivity::class.java).putExtra("pdf", true)).setup().get()
        idle()
        val pdfs = pdfScreen.findViewById<RecyclerView>(R.id.recycler2)
        assertEquals(View.VISIBLE, pdfs.visibility)
        assertEquals(View.VISIBLE, pdfScreen.findViewById<View>(R.id.send).visibility)
        assertEquals(listOf("b.pdf", "a.pdf"), names(pdfs))
        // With activity checking on, the view intent finds no handler and the screen shows its
        // no-PDF-reader toast; with checking off, the intent is recorded instead.
        shadowOf(pdfScreen.application).checkActivities(true)
        pdfs.getChildAt(0).performClick()
        idle()
        assertTrue(AppDriver.toastShown("pdf-reader не установлен!"))
        shadowOf(pdfScreen.application).checkActivities(false)
        pdfs.getChildAt(0).performClick()
        idle()
        val view = shadowOf(pdfScreen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The PDF goes out as a content URI of the app's FileProvider, with read permission
        // granted.
        assertEquals("com.garvimex.eclerk_pharma.fileprovider", view.data!!.authority)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // Sending with nothing checked only shows a toast; after the second row, a.pdf, is
        // checked, the chooser wraps one ACTION_SEND_MULTIPLE carrying that single URI.
        pdfScreen.findViewById<View>(R.id.send).performClick()
        assertTrue(AppDriver.toastShown("Не выбраны файлы для отправки!"))
        pdfs.getChildAt(1).findViewById<CheckBox>(R.id.checker).performClick()
        pdfScreen.findViewById<View>(R.id.send).performClick()
        val chooser = shadowOf(pdfScreen).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals(listOf("a.pdf"), (send.getSerializableExtra(Intent.EXTRA_STREAM) as ArrayList<*>).map { (it as Uri).lastPathSegment })

        pdfScreen.findViewById<View>(R.id.menu).performClick()
        // The popup's items are taken from a PopupMenu inflated from the same menu resource and
        // handed straight to onMenuItemClick.
        val menu = PopupMenu(pdfScreen, pdfScreen.findViewById(R.id.menu)).apply { inflate(R.menu.files_menu) }.menu
        // delete_checked removes only a.pdf, the one still checked from the send step.
        pdfScreen.onMenuItemClick(menu.findItem(R.id.delete_checked))
        idle()
        assertEquals(listOf("b.pdf"), names(pdfs))
        pdfScreen.onMenuItemClick(menu.findItem(R.id.check_all))
        idle()
        assertTrue(pdfs.getChildAt(0).findViewById<CheckBox>(R.id.checker).isChecked)
        // After the switch, delete_all empties the .eph list and removes the downloaded file from
        // disk, while b.pdf, checked in the PDF list, stays.
        pdfScreen.findViewById<Switch>(R.id.switcher).performClick()
        pdfScreen.onMenuItemClick(menu.findItem(R.id.delete_all))
        idle()
        assertEquals(emptyList<String>(), names(pdfScreen.findViewById(R.id.recycler)))
        assertFalse(File(folder, loaded).exists())
        assertTrue(File(folder, "b.pdf").exists())
    }
}

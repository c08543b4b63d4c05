package com.garvimex.eclerk_pharma

import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
@Config(shadows = [UsbLogger.Manager::class, UsbLogger.Connection::class])
class UsbDownloadTest {
    private val start = 1_780_000_000L
    private val modified = 1_781_000_000_000L
    private val downloads get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "garvimex-pharma")

    @Test
    fun attachingALoggerDownloadsParsesAndSavesItsFile() {
        val memory = LoggerMemory(LoggerType.FA, 123, deviceTime = modified / 1000, org = "Аптека", sessions = listOf(
            LoggerSession(start, List(130) { 4f + it % 5 }),
            LoggerSession(start + 86_400, List(50) { 9.5f }, flags = List(50) { 0x2000 }, violationTimeA = start + 90_000),
        ))
        val activity = AppDriver.launch().get()
        val logger = UsbLogger("fa000123.bin", memory.binFile(), modified).apply { attach() }
        // 130 measurements in session 1 plus 50 in session 2 give 180, so both sessions have been
        // parsed.
        AppDriver.waitFor { AppDriver.toastShown("Файл успешно загружен") && Logger.dataList.size == 180 }

        assertEquals(Logger.TYPES.FA, Logger.loggerType)
        assertEquals(modified / 1000, Logger.deviceTime)
        // Sessions are numbered from 1 in the order LoggerMemory was given them.
        assertEquals(listOf(1, 2), Logger.sessionList.map { it.num })
        val saved = downloads.listFiles()!!.single()
        // The name is the .bin prefix with the serial, then an eight-digit date and a six-digit
        // time of the save.
        assertTrue(saved.name.matches(Regex("fa000123_\\d{8}_\\d{6}\\.eph")))
        // The saved file is the .bin content with a single byte 10 put in front.
        assertArrayEquals(byteArrayOf(10) + memory.binFile(), saved.readBytes())
        AppDriver.waitFor { activity.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount > 10 }

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        Thread.sleep(1_000) // the saved file's name holds the wall-clock time to the second
        activity.findViewById<View>(R.id.ivDownload).performClick()
        // A second file appears only if its timestamped name differs from the first one's.
        AppDriver.waitFor { downloads.listFiles()!!.size == 2 }
        logger.detach()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.ivDownload).performClick()
        // Once the logger is detached, pressing download finds no device and shows the
        // not-configured toast.
        AppDriver.waitFor { AppDriver.toastShown("Прибор не конфигурирован. Воспользуйтесь ПО ПК") }

        Thread.sleep(1_000)
        // 512 header bytes, then three 256-byte slots: FA packs 123 measurements a block, so
        // session 1's 130 fill two blocks, and its statistics block takes the third.
        val shorter = UsbLogger("fa000123.bin", memory.binFile().copyOf(512 + 3 * 256), modified).apply { attach() } // session 1 only
        // The new download replaces dataList rather than adding to it, so only session 1's 130
        // remain.
        AppDriver.waitFor { downloads.listFiles()!!.size == 3 && Logger.dataList.size == 130 }
        shorter.detach()
        downloads.deleteRecursively()
        downloads.writeText("") // a file where the folder should be
        // Reattaching the full logger lets the download run while saving into the blocked folder
        // fails.
        logger.attach()
        AppDriver.waitFor { AppDriver.toastShown("Ошибка загрузки файла") }
        // After the failed save, Logger.id is empty.
        assertEquals("", Logger.id)
    }

    @Test
    fun aNamelessDeviceIsSkippedAndAVolumeWithoutABinFileIsRefused() {
        AppDriver.launch()
        // With a null manufacturer and product, the app takes no action, so no toast appears.
        UsbLogger("readme.txt", "not configured".toByteArray(), modified, manufacturer = null, product = null).attach()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppDriver.toastShown("Прибор не конфигурирован. Воспользуйтесь ПО ПК"))
        // The same volume on a named device is refused because readme.txt is not a .bin file.
        UsbLogger("readme.txt", "not configured".toByteArray(), modified).attach()
        AppDriver.waitFor { AppDriver.toastShown("Прибор не конфигурирован. Воспользуйтесь ПО ПК") }
        assertTrue(Logger.dataList.isEmpty())
        assertEquals("", Logger.id)
        // Nothing is saved, whether or not the folder exists.
        assertFalse(downloads.exists() && downloads.list()!!.isNotEmpty())
    }
}

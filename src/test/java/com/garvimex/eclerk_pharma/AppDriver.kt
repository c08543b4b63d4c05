package com.garvimex.eclerk_pharma

import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.garvimex.eclerk_pharma.presentation.main.MainActivity
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.LoggerMemory
import stubs.UsbLogger
import java.util.TimeZone

/** Starts the app as its launcher does and waits for its background work, as a user would. */
object AppDriver {
    /** Starts MainActivity from the launcher intent, with the singletons of an earlier test reset. */
    fun launch(): ActivityController<MainActivity> {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // As on a device, the public folders (Downloads) lie in the external storage's root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        Logger.clearAllData()
        Logger.changeRef(Logger.DATA.NORMAL)
        Logger.isNFC = false
        Filter.clearCheckers()
        Progress.sessionList.clear()
        Progress.readAll = false
        Progress.serialNumber = 0u
        Progress.loggerType = 0u
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().packageName)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    fun waitFor(seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("condition not met in $seconds s", condition())
    }

    fun toastShown(text: String) = ShadowToast.showedToast(text)

    /** Downloads the logger's file over USB (needs UsbLogger's shadows) and waits for its data. */
    fun download(memory: LoggerMemory) {
        UsbLogger("${memory.type.prefix}.bin", memory.binFile(), memory.deviceTime * 1000).attach()
        waitFor { Logger.infoPoster.value == true && Logger.dataList.size == memory.sessions.sumOf { it.temps.size } }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

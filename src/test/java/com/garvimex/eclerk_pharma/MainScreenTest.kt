package com.garvimex.eclerk_pharma

import android.content.Intent
import android.hardware.usb.UsbManager
import android.view.View
import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver
import com.garvimex.eclerk_pharma.presentation.main.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private fun launch(): MainActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.garvimex.eclerk_pharma")
        val component = org.robolectric.RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, component.name)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    @Test
    fun startShowsTabsActionsAndHelpAndRegistersTheUsbReceiver() {
        val activity = launch()
        assertTrue(activity.application is PharmaApp)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Инфо", "Данные", "Отчет"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        (0 until tabs.tabCount).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        listOf(R.id.ivDownload, R.id.ivFilter, R.id.ivFolder, R.id.ivAbout, R.id.ivHider).forEach {
            assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility)
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.help).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        val receivers = shadowOf(activity.application).registeredReceivers.filter { it.broadcastReceiver is UsbBroadcastReceiver }
        assertEquals(1, receivers.size)
        assertTrue(receivers[0].intentFilter.hasAction(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        assertTrue(receivers[0].intentFilter.hasAction("usb_permission"))
    }
}

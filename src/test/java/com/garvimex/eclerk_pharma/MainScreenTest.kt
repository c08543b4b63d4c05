/*
 * Checks the main screen after a launcher start: its tabs and action icons, the USB receiver it
 * registers, the about screen, the double-back exit, the sliding action bar, the answer to
 * transfer events after recreation and the tab bar in landscape. Most tests build MainActivity
 * through the launcher intent; the last two use AppDriver.launch to get a controller they can
 * recreate or reconfigure. Toasts and animations are read after idling the main looper.
 */
package com.garvimex.eclerk_pharma

import android.content.Intent
import android.content.res.Configuration
import android.hardware.usb.UsbManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver
import com.garvimex.eclerk_pharma.presentation.main.MainActivity
import com.garvimex.eclerk_pharma.presentation.main.about.AboutActivity
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Resolves the launcher intent first, so the test fails if launches stop reaching
     * MainActivity.
     */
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
        // Tab titles read Info, Data and Report, and each tab carries an icon.
        assertEquals(listOf("Инфо", "Данные", "Отчет"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        (0 until tabs.tabCount).forEach { assertNotNull(tabs.getTabAt(it)!!.icon) }
        listOf(R.id.ivDownload, R.id.ivFilter, R.id.ivFolder, R.id.ivAbout, R.id.ivHider).forEach {
            assertEquals(View.VISIBLE, activity.findViewById<View>(it).visibility)
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.help).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress).visibility)
        // Exactly one UsbBroadcastReceiver must be registered, listening for device attachment and
        // the usb_permission action.
        val receivers = shadowOf(activity.application).registeredReceivers.filter { it.broadcastReceiver is UsbBroadcastReceiver }
        assertEquals(1, receivers.size)
        assertTrue(receivers[0].intentFilter.hasAction(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        assertTrue(receivers[0].intentFilter.hasAction("usb_permission"))
    }

    @Test
    fun aboutIconOpensTheAboutScreenAndItsBackIconClosesIt() {
        val activity = launch()
        activity.findViewById<View>(R.id.ivAbout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, started.component!!.className)
        val about = Robolectric.buildActivity(AboutActivity::class.java, started).setup().get()
        about.findViewById<View>(R.id.back).performClick()
        // The back icon closes the about screen by finishing it.
        assertTrue(about.isFinishing)
    }

    @Test
    fun backTwiceWithinThreeSecondsQuits() {
        val activity = launch()
        // The first press only warns with a toast; after 3.1 seconds, past the three-second
        // window, the next press counts as a first press again, and only the third, inside the
        // window, finishes.
        activity.onBackPressed()
        assertEquals("Нажмите еще раз для выхода!", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun hiderSlidesTheActionsOutAndBack() {
        val activity = launch()
        val hider = activity.findViewById<ImageView>(R.id.ivHider)
        val actions = activity.findViewById<View>(R.id.lActions)
        hider.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // Hiding moves the actions right by their own width, checked to be above zero so the shift
        // is real, and swaps the icon to ic_hide; the second click brings them back to 0 and
        // ic_show.
        assertEquals(actions.width.toFloat(), actions.translationX)
        assertTrue(actions.width > 0)
        assertEquals(R.drawable.ic_hide, shadowOf(hider.drawable).createdFromResId)
        hider.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(0f, actions.translationX)
        assertEquals(R.drawable.ic_show, shadowOf(hider.drawable).createdFromResId)
    }

    @Test
    fun aRecreatedScreenAloneAnswersTransferEvents() {
        // Counts the toasts that one ERROR_LOADING event on Progress.progressSbj produces, after
        // running the looper so subscribers react.
        fun toastsOfAnEvent(): Int {
            val shown = ShadowToast.shownToastCount()
            Progress.progressSbj.onNext(ProgressEvent.ERROR_LOADING)
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowToast.shownToastCount() - shown
        }
        val controller = AppDriver.launch()
        val before = toastsOfAnEvent() // other tests' screens in this JVM answer too
        controller.recreate()
        // The count must not grow after recreate, so the destroyed screen no longer answers
        // events.
        assertEquals(before, toastsOfAnEvent())
    }

    @Test
    fun landscapeHidesTheTabBarAndPortraitShowsIt() {
        val controller = AppDriver.launch()
        val tabs = controller.get().findViewById<View>(R.id.tabLayout)
        val config = Configuration(controller.get().resources.configuration)
        // The same Configuration object is reused, with only its orientation changed between the
        // two calls.
        controller.configurationChange(config.apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(View.GONE, tabs.visibility)
        controller.configurationChange(config.apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertEquals(View.VISIBLE, tabs.visibility)
    }
}

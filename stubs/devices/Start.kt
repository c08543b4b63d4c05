// The start (no Android device here): plays the host's part only. Under Robolectric it starts the
// app as Android does (PharmaApp from the manifest, then the activity of the launcher intent),
// attaches the USB logger stand-in with the .bin file given as -Dstart.bin, waits for the download,
// and goes through the three tabs and the files screen. With native graphics (given to this package
// by build/app's profile on Linux x86_64) it saves a PNG of each in target/screens; the default
// graphics mode draws no pixels, so there it saves none. Run it as the README says; `mvn verify`
// leaves it out.
package stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.garvimex.eclerk_pharma.R
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [UsbLogger.Manager::class, UsbLogger.Connection::class], qualifiers = "w411dp-h800dp")
class Start {
    private val screens = File("target/screens")

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)

    private fun screenshot(activity: Activity, name: String) {
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return
        screens.mkdirs()
        val view: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${File(screens, "$name.png").absolutePath}")
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher).setup().get()
        val bin = System.getProperty("start.bin").orEmpty()
        if (bin.isNotEmpty()) {
            val file = File(bin)
            UsbLogger(file.name, file.readBytes(), file.lastModified()).attach()
            val end = System.currentTimeMillis() + 30_000
            while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) {
                idle()
                Thread.sleep(50)
            }
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        idle(2)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)!!.select()
            idle(2)
            screenshot(main, "tab-$i")
        }
        main.findViewById<ImageView>(R.id.ivFolder).performClick()
        idle()
        val next = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val files = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        idle(2)
        screenshot(files, "files")
    }
}

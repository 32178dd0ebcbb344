package com.taldevex.mmv.start

import android.app.Activity
import android.app.UiModeManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.jaldelor.airgutils.BaseAPI
import com.taldevex.mmv.databinding.ItemSeriesBinding
import com.taldevex.mmv.stubs.PlayBillingStandIn
import com.taldevex.mmv.stubs.StubServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers

/**
 * The start command (README): runs the app under Robolectric as a device would. It starts the
 * stand-in server, points the app at it, launches the manifest's launcher activity through the
 * app's Application and then every activity the app starts, printing each screen's visible texts
 * and writing a PNG of it to target/screens/. With -Dstart.tv=true the UI mode is television.
 * It is not a test: the test command does not run it, and it checks nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val tv = System.getProperty("start.tv") == "true"
        RuntimeEnvironment.setQualifiers(if (tv) "+w960dp-h540dp-land-television" else "+w411dp-h800dp-port")
        val app = RuntimeEnvironment.getApplication()
        if (tv) {
            shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        }
        val server = StubServer()
        System.setProperty(BaseAPI.SERVER_PROPERTY, server.start())
        PlayBillingStandIn.install(app)

        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        var activity: Activity? = null
        while (intent != null) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            intent = null
            // Let the app run until it starts another screen, or for a few seconds.
            val end = System.currentTimeMillis() + 8_000
            while (intent == null && System.currentTimeMillis() < end) {
                // The clock moves on with the wall clock, so animations and frames run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
                intent = shadowOf(activity).nextStartedActivity
            }
            show(activity, ++screen)
        }
        server.stop()
    }

    private fun show(activity: Activity, number: Int) {
        val root = activity.window.decorView
        println("== Screen $number: ${activity.javaClass.name}")
        texts(root).forEach { println("   $it") }

        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Frames are drawn for two seconds, as a device's display would, so the views'
        // animations run to their end before the picture is taken.
        repeat(120) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
            root.draw(Canvas(bitmap))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        val file = File("target/screens/$number-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (picture: ${file.path})")
    }

    /** Texts of the visible views, and the names of the visible series tiles. */
    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = when {
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> DataBindingUtil.getBinding<ItemSeriesBinding>(view)?.series?.let { listOf("[tile] ${it.name}") }
        }.orEmpty()
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
        return own + children.orEmpty()
    }
}

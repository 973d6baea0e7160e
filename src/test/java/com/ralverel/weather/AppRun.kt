/*
 * Walks the app from its launcher screen through each activity it starts, then prints and
 * screenshots the last one. Each pass builds and resumes the activity for the current intent. It
 * then idles the main looper so delayed work can start the next screen, and takes that started
 * intent for the next pass.
 */
package com.ralverel.weather

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralverel.weather.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's run of the app (not a test): the launcher opens SplashActivity with the replacement
 * server running; each screen the app moves on to is opened in turn, and the last one is printed
 * with its visible texts and saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun : ServerTest() {

    @Test
    fun run() {
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
            .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var activity: Activity? = null
        var steps = 0
        // At most five screens are opened, so a screen that keeps starting others cannot loop
        // forever.
        while (intent != null && steps++ < 5) {
            val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(screen, intent).setup().get()
            // Ten simulated seconds let timed posts run before checking whether a new screen was
            // started.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        // The last screen opened: it either started nothing further within its idle time or hit
        // the five-screen limit.
        val root = activity!!.window.decorView
        println("Screen: " + activity.javaClass.name)
        texts(root).forEach { println("  " + it) }
        // At least 1 px per side, because createBitmap rejects zero sizes, which an unmeasured
        // root would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    /**
     * Visits views depth-first in child order, skipping hidden views with their subtrees and any
     * blank texts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}

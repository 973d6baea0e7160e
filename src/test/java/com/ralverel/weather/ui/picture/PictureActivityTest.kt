package com.ralverel.weather.ui.picture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.TimeUnit
import com.ralverel.weather.ui.toast

/** Home backgrounds (/app/picture), opened as the account screen's background row opens it. */
@RunWith(RobolectricTestRunner::class)
class PictureActivityTest : ServerTest() {

    private fun open(): RecyclerView {
        val list = Robolectric.buildActivity(PictureActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.pictureList)
        waitFor { list.childCount == 4 }
        return list
    }

    private fun RecyclerView.row(title: String) =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.itemTitle).text.toString() == title }

    /** The colour that [view] draws at its centre. */
    private fun drawn(view: ImageView): Int {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, view.height / 2) and 0xFFFFFF
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun groupsFromTheServerAndOneIsUsedForHome() {
        CurrentUser.logId("i10-bg-" + System.nanoTime())
        SPUtils.getInstance().remove("home-bg-groupId")
        SPUtils.getInstance().remove("home-bg")
        val list = open()
        val dusk = list.row("暮色")
        assertEquals("黄昏与夜晚", dusk.findViewById<TextView>(R.id.itemDesc).text.toString())
        dusk.performClick()
        waitFor { toast() == "设置成功" }
        assertEquals("2", SPUtils.getInstance().getString("home-bg-groupId"))
        val home = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals("bg", home.getStringExtra("type"))
        // home, given type=bg, then shows a picture of that group
        val blur = Robolectric.buildActivity(MainActivity::class.java, home).setup().get().findViewById<ImageView>(R.id.ivBlur)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        waitFor(20) { SPUtils.getInstance().getString("home-bg").matches(Regex(".*/img/(E07B39|8C5A8C|2B2F5A)\\.png.*")) }
        // Picasso hands its results over in batches, 200 ms apart on the phone's clock
        waitFor(20) { shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS); drawn(blur) in listOf(0xE07B39, 0x8C5A8C, 0x2B2F5A) }

        // the list marks the group in use, and tapping it again only says so
        val shown = open()
        val again = shown.row("暮色")
        assertEquals("使用中", again.findViewById<TextView>(R.id.itemPlay).text.toString())
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.count()
        again.performClick()
        assertEquals("使用中", toast())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity == null)
        // its row, scrolled out and reused for a group not in use, offers that group again
        @Suppress("UNCHECKED_CAST")
        (shown.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(shown.getChildViewHolder(again), 0)
        assertEquals("使用", again.findViewById<TextView>(R.id.itemPlay).text.toString())
    }
}

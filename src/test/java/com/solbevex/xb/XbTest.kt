/*
 * Robolectric tests run the deals list and detail screens against local HTTP servers and check
 * rows, toasts, clipboard text and started activities. list() hosts a fresh XbListFragment and
 * returns once its first page is in the adapter, so list tests start from loaded data.
 * oneDealWithoutAdsThenMore points the global XbApi.url at its own server and turns AdHelper.open
 * off, then restores server.url() and true. The last test checks that a picture load left hanging
 * keeps no other load from finishing.
 */
package com.solbevex.xb

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralverel.weather.ServerTest
import com.solbevex.ad.AdHelper
import com.solbevex.xb.api.XbApi
import com.sun.net.httpserver.HttpServer
import com.solbevex.image.ImageLoader
import com.solbevex.news.R
import com.solbevex.xb.model.Xb
import com.solbevex.task.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/** Deals: XbListFragment (hosted by a screen) lists the server's deals; a row opens XbDetailActivity. */
@RunWith(RobolectricTestRunner::class)
class XbTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun list(): XbListFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = XbListFragment.newInstance("北京")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Callers may read adapter data straight away because of this wait.
        waitFor { fragment.adapter!!.data.isNotEmpty() }
        return fragment
    }

    @Test
    fun listShowsDealsPagesAndOpensOne() {
        val fragment = list()
        // Rows carrying an ad are dropped, so the six counts deals only.
        val deals = fragment.adapter!!.data.filter { it.ad == null }
        assertEquals(6, deals.size)
        assertEquals("加厚羽绒服限时优惠", deals[0].title)
        assertEquals("已为您更新6条内容", fragment.updateTv!!.text.toString())

        fragment.refreshLayout!!.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        waitFor { toast() == "没有更多数据" }

        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !!
        // would then fail; the idle first lets posted work run.
        fragment.recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(XbDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("1001", (intent.getSerializableExtra("xb") as Xb).id)
    }

    @Test
    fun oneDealWithoutAdsThenMore() {
        // a deals service with one deal a page (its number), and no ads
        val pages = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        pages.createContext("/") { ex ->
            val page = ex.requestBody.reader().readText().substringAfter("current=").substringBefore("&")
            val body = "{\"code\":200,\"data\":{\"records\":[{\"id\":\"$page\",\"title\":\"优惠$page\",\"coverImg\":\"${server.url()}/img/FF8800.png?w=40\"}]}}".toByteArray()
            // The length is in bytes of the UTF-8 body, so each Chinese character counts as three,
            // not one.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        pages.start()
        XbApi.url = "http://127.0.0.1:${pages.address.port}"
        // With ads off, the adapter holds deals only, so two rows means exactly both pages.
        AdHelper.open = false
        try {
            val fragment = list()
            fragment.refreshLayout!!.autoLoadMore()
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            // The first page asks for current=0 and the load more asks for current=1.
            waitFor { fragment.adapter!!.data.size == 2 }
            assertEquals(listOf("优惠0", "优惠1"), fragment.adapter!!.data.map { it.title })
        } finally {
            XbApi.url = server.url()
            AdHelper.open = true
            pages.stop(0)
        }
    }

    @Test
    fun detailShowsDealAndOpensShop() {
        // Only id, title and pubTime are set; the fields checked below come from the detail that
        // the activity loads itself.
        val xb = Xb(1, id = "1001", title = "加厚羽绒服限时优惠", pubTime = System.currentTimeMillis())
        val intent = Intent(app, XbDetailActivity::class.java).putExtra("xb", xb)
        val detail = Robolectric.buildActivity(XbDetailActivity::class.java, intent).setup().get()
        waitFor { detail.detail != null }
        assertEquals("轻薄保暖羽绒服", detail.findViewById<TextView>(R.id.c_title).text.toString())
        assertEquals("¥ 199.0", detail.findViewById<TextView>(R.id.c_price_p).text.toString())
        assertEquals("129.0", detail.findViewById<TextView>(R.id.c_price).text.toString())
        assertEquals(android.graphics.Color.RED, detail.findViewById<TextView>(R.id.date).currentTextColor)
        // ImageLoader puts the product picture in place of the placeholder
        val image = detail.findViewById<ImageView>(R.id.c_iv)
        waitFor { image.drawable is BitmapDrawable }

        // With no shop app installed, the coupon click shows a toast and copies the share text to
        // the clipboard instead.
        detail.findViewById<View>(R.id.c_yhq_fl).performClick()
        assertEquals("未安装淘宝", toast())
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
        assertEquals(detail.detail!!.wxShareContent, clip)

        val shop = ComponentName("com.taobao.taobao", "com.taobao.Main")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = shop.packageName })
        shadowOf(app.packageManager).addActivityIfNotPresent(shop)
        shadowOf(app.packageManager).addIntentFilterForActivity(shop,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        detail.findViewById<View>(R.id.c_button).performClick()
        assertEquals(shop, shadowOf(app).nextStartedActivity.component)
        assertTrue(detail.detail!!.wxShareContent.contains("129"))
    }

    @Test
    fun aStalledPictureHoldsUpNoLaterOne() {
        // a picture server that takes the connection and never answers
        ServerSocket(0).use { stalled ->
            ImageLoader.load("http://127.0.0.1:${stalled.localPort}/a.png", ImageView(app))
            val image = ImageView(app)
            // This load, from the working server, must still give a bitmap while the first one is
            // stuck.
            ImageLoader.load(server.url() + "/img/123456.png", image)
            waitFor { image.drawable is BitmapDrawable }
        }
    }
}

package com.ralverel.weather.ui

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.JsonParser
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.widget.ChannelView
import com.solbevex.base.Base
import com.solbevex.model.User
import com.solbevex.news.NewsFragment
import com.solbevex.news.api.NewsApi
import com.solbevex.task.TaskActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import com.lzf.easyfloat.EasyFloat
import org.junit.After
import java.util.concurrent.TimeUnit

/** Post a form to the replacement server and return its "data". */
fun serverData(path: String, vararg form: Pair<String, String>) = JsonParser.parseString(OkHttpClient().newCall(
    Request.Builder().url(System.getProperty("weather.server") + path)
        .post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()).build()
).execute().body!!.string()).asJsonObject.get("data")

/** Signs in as 13800138000 the way the task SDK keeps its user (Base), which the app's SPTools reads too. */
fun signIn() = Base.saveUser(Base.gson.fromJson(serverData("/blade-inspire/app/oauth/quick/login", "token" to "13800138000"), User::class.java))

/** An upward swipe of 700 px through the screen's dispatchTouchEvent (what counts as reading). */
fun Activity.swipeUp() {
    val t = SystemClock.uptimeMillis()
    listOf(MotionEvent.ACTION_DOWN to 1200f, MotionEvent.ACTION_MOVE to 1000f, MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 500f)
        .forEachIndexed { i, (action, y) -> dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15L, action, 200f, y, 0)) }
}

/** The news tab of the home screen (MainActivity / MainFragment) with Baidu's channels, their editor and the read reward. */
@RunWith(RobolectricTestRunner::class)
class NewsTabTest : ServerTest() {
    @After
    fun dismissFloats() = listOf("news", "detail").forEach { EasyFloat.dismiss(it) }

    private fun home(): Pair<MainActivity, MainFragment> {
        KoinJavaComponent.get(SPTools::class.java).putSavedCity(CityInfo("北京", "101010100", "", "", "北京", "", "", "", "", "", "北京", null))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
        waitFor(20) { fragment.adapter != null }
        return activity to fragment
    }

    @Test
    fun newsTabShowsOnePagePerChannel() {
        ShadowSettings.setCanDrawOverlays(true)
        val (a, home) = home()
        assertEquals(12, home.adapter!!.count)
        assertEquals("本地", home.adapter!!.getPageTitle(0))
        assertEquals("YOUR_BAIDU_NEWS_APPSID", NewsApi.newsId)
        val page = home.adapter!!.getItem(0) as NewsFragment
        assertEquals("广告", (page.news!!.getChildAt(0) as TextView).text)
        home.switchState()
        assertTrue(home.isClose)
        assertEquals(a.findViewById<View>(R.id.fl_root), a.findViewById<View>(R.id.tab_ll).parent)
        // the read reward float comes with the news list
        assertNotNull(a.findViewById<View>(com.solbevex.news.R.id.mainNews))
    }

    @Test
    fun channelEditorRemovesAddsPicksAndSaves() {
        val (a, home) = home()
        a.findViewById<View>(R.id.iv_news_chanel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = (a.findViewById<View>(R.id.fl_root) as android.view.ViewGroup).let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<ChannelView>().first() }
        val mine = view.findViewById<RecyclerView>(R.id.rv_my_chanel)
        val recommended = view.findViewById<RecyclerView>(R.id.rv_recommend)
        assertEquals(12, mine.adapter!!.itemCount)
        // edit: 本地 goes to the recommended grid, then comes back at the end
        view.findViewById<View>(R.id.tv_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        mine.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(11, mine.adapter!!.itemCount)
        assertEquals(1, recommended.adapter!!.itemCount)
        recommended.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("推荐,体育,娱乐,汽车,生活,母婴,小品,音乐,搞笑,影视,观天下,本地", MainFragment.names.joinToString(",") { it.name })
        // done closes the editor: the pages follow the new order and the order is saved
        view.findViewById<View>(R.id.tv_done).performClick()
        assertEquals(View.GONE, view.visibility)
        assertEquals("推荐", home.adapter!!.getPageTitle(0))
        waitFor { serverData("/s10/myChannel/get", "imeiId" to CurrentUser.userId).asJsonObject.getAsJsonArray("myChannel").size() == 12 }
        assertEquals("1022", serverData("/s10/myChannel/get", "imeiId" to CurrentUser.userId).asJsonObject.getAsJsonArray("myChannel")[0].asJsonObject.get("type").asString)
        // picking a channel pages the pager to it
        a.findViewById<View>(R.id.iv_news_chanel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        mine.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem)
    }

    /** One full circle of the float: 60 one-second ticks while the user keeps swiping. */
    private fun readOneCircle(a: Activity) = repeat(70) {
        a.swipeUp()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
    }

    @Test
    fun readRewardFloatCountsAwardsAsksCaptchaAndOpensWelfare() {
        signIn()
        ShadowSettings.setCanDrawOverlays(true)
        val (a, home) = home()
        home.switchState()
        val float = a.findViewById<View>(com.solbevex.news.R.id.mainNews)
        assertNotNull(float)
        // this hour's circles are past the limit (NewsApi.max(100)): the award comes with the captcha
        SPUtils.getInstance().put("tips" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH"), 101)
        readOneCircle(a)
        val award = a.findViewById<TextView>(com.solbevex.news.R.id.main_timer_tv)
        waitFor { award.text == "+20" }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(com.solbevex.news.R.id.news_main_tips))
        // tapping the float opens the welfare page
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        float.performClick()
        assertEquals(TaskActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }
}

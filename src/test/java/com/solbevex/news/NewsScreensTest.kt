/*
 * Drives the news module's screens under Robolectric against the test server that ServerTest runs.
 * Most tests go through newsScreen, which saves Beijing as the city, calls NewsApi.open, builds
 * NewsActivity from the intent that call started and waits until the main fragment has its
 * channels from the server. The tests then work on that fragment's child list, the channel editor
 * and the module's own detail page. The last test hosts BaiduNewsFragment in a bare
 * FragmentActivity and does not go through newsScreen.
 */
package com.solbevex.news

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.news.NewsDetailActivity as ArticlePage
import com.ralverel.weather.ui.news.data.NewsListFragment as AppNewsList
import com.ralverel.weather.ui.serverData
import com.solbevex.news.api.NewsApi
import com.solbevex.news.util.CircleProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.After
import com.lzf.easyfloat.EasyFloat
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The news module's own screens: NewsActivity / NewsMainFragment with server channels, the list, the channel editor, its detail page and BaiduNewsFragment. */
@RunWith(RobolectricTestRunner::class)
class NewsScreensTest : ServerTest() {
    /**
     * EasyFloat keeps its floats by tag outside any one activity, so both tags the screens use are
     * dismissed after every test, pass or fail.
     */
    @After
    fun dismissFloats() = listOf("news", "detail").forEach { EasyFloat.dismiss(it) }
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * nextStartedActivity takes the oldest queued start, so an activity started earlier in the
     * same test would be taken here instead of the one NewsApi.open starts.
     */
    private fun newsScreen(): Pair<NewsActivity, NewsMainFragment> {
        KoinJavaComponent.get(SPTools::class.java).putSavedCity(CityInfo("北京", "101010100", "", "", "北京", "", "", "", "", "", "北京", null))
        NewsApi.open("北京市", "")
        val intent = shadowOf(app).nextStartedActivity
        val a = Robolectric.buildActivity(NewsActivity::class.java, intent).setup().get()
        // The title "实时新闻" shows that the module's NewsActivity was started, not an app screen.
        assertEquals("实时新闻", a.findViewById<TextView>(R.id.news_title_text).text)
        val f = a.newsMainFragment
        // The channels arrive asynchronously; every later read of f.adapter depends on this wait.
        waitFor { f.isInitNewsChannel }
        return a to f
    }

    @Test
    fun serverChannelsPagedListAndArticle() {
        val (a, f) = newsScreen()
        // The six names in server order; the same response is cached under the SP key
        // "channel-data".
        assertEquals(listOf("推荐", "本地", "体育", "娱乐", "汽车", "生活"), f.adapter.names.map { it.name })
        assertTrue(SPUtils.getInstance().getString("channel-data").contains("观天下"))
        // Idling the main looper lets the pager create its child list fragment, which the next
        // line expects to exist.
        shadowOf(Looper.getMainLooper()).idle()
        val list = f.childFragmentManager.fragments.filterIsInstance<AppNewsList>().first()
        waitFor { (list.adapter?.data?.size ?: 0) > 0 }
        assertTrue(list.adapter!!.data.size >= 5)
        // A RecyclerView gets no size in a Robolectric test, so it is measured and laid out at
        // 480x2000 by hand; without that there is no holder at position 0 and the !! fails.
        list.getRecyclerView()!!.measure(0, 0); list.getRecyclerView()!!.layout(0, 0, 480, 2000)
        list.getRecyclerView()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping an item starts the app's NewsDetailActivity (imported as ArticlePage) with the
        // article address in the "url" extra.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ArticlePage::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("url")!!.contains("/news/"))
    }

    @Test
    fun loadMoreAfterAFailedPageAsksForThatPageAgain() {
        val (_, f) = newsScreen()
        shadowOf(Looper.getMainLooper()).idle()
        val list = f.childFragmentManager.fragments.filterIsInstance<AppNewsList>().first()
        // Counts only list entries whose nad is null, so the entries that carry one do not change
        // the 20 and 31 below.
        val news = { list.adapter!!.data.count { it.nad == null } }
        waitFor { news() > 0 }
        assertEquals(20, news())
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        // With no active network this load-more fails; the wait below ends once the refresh layout
        // is back in state None.
        list.refreshLayout!!.autoLoadMore()
        waitFor { list.refreshLayout!!.state == RefreshState.None }
        shadowOf(cm).setActiveNetworkInfo(online)
        // Network restored, the second load-more fetches the next page: 20 on page 1 plus 11 makes
        // the 31 asserted below.
        list.refreshLayout!!.autoLoadMore()
        waitFor { list.refreshLayout!!.state == RefreshState.None }
        // 推荐 has 31 items: page 2 holds the other 11
        assertEquals(31, news())
    }

    @Test
    fun channelEditorSavesOnClose() {
        val (a, f) = newsScreen()
        a.findViewById<View>(R.id.iv_news_chanel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = f.channelView!!
        // tv_done is tapped twice, once before the first of my channels is deleted and once after;
        // the editor is only required to be GONE after the second tap.
        editor.findViewById<View>(R.id.tv_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<RecyclerView>(R.id.rv_my_chanel).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.iv_delete).performClick()
        editor.findViewById<View>(R.id.tv_done).performClick()
        assertEquals(View.GONE, editor.visibility)
        // Deleting position 0 removes 推荐, so 本地 becomes the first page title.
        assertEquals("本地", f.adapter.getPageTitle(0))
        val user = SPUtils.getInstance().getString("userId")
        // The saved list reaches the server asynchronously under the device's userId: six channels
        // minus one gives 5.
        waitFor { serverData("/s10/myChannel/get", "imeiId" to user).asJsonObject.getAsJsonArray("myChannel").size() == 5 }
    }

    @Test
    fun moduleDetailPageShowsArticleWithReadFloat() {
        newsScreen()
        val url = System.getProperty("weather.server") + "/news/1002-9"
        // This is the news module's own NewsDetailActivity, not the app's ArticlePage above.
        NewsDetailActivity.start(app, url, "体育新闻")
        val a = Robolectric.buildActivity(NewsDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("体育新闻", a.findViewById<TextView>(R.id.news_title_text).text)
        val web = a.findViewById<WebView>(R.id.tbs_webview)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        assertNotNull(a.findViewById<View>(R.id.mainNews))
        // the news list's float still up: only the detail's timer fills the reading reward, one step a second
        val circle = a.findViewById<CircleProgress>(R.id.mainTimer)
        val before = circle.value
        // idleFor moves the looper clock forward 2 s, so a value of 0 before must be 2 after.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertEquals(before + 2, circle.value)
    }

    @Test
    fun baiduNewsFragmentShowsFifteenChannels() {
        // commitNow attaches the fragment synchronously, so its adapter and views exist after the
        // idle below.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = BaiduNewsFragment.newInstance("上海", true)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(15, f.adapter.count)
        assertEquals("社会", f.adapter.getPageTitle(14))
        assertEquals(View.VISIBLE, f.newsBar.visibility)
        // The first channel's page shows a TextView reading "广告" as the first child of its news
        // view.
        assertEquals("广告", ((f.adapter.getItem(0) as NewsFragment).news!!.getChildAt(0) as TextView).text)
        // the channels reordered: the page shown is its tab's channel
        f.adapter.setList(f.channels.reversed())
        shadowOf(Looper.getMainLooper()).idle()
        // single requires exactly one child fragment with userVisibleHint set, and its channel
        // must be the one named by the current tab's title.
        val shown = f.childFragmentManager.fragments.filterIsInstance<NewsFragment>().single { it.userVisibleHint }
        assertEquals(f.adapter.getPageTitle(f.viewPager.currentItem), shown.channel!!.name)
    }
}

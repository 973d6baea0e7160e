package com.ralverel.weather.ui

import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import com.solbevex.news.NewsFragment
import com.solbevex.news.api.NewsApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsTabTest : ServerTest() {

    private fun home(): MainFragment {
        KoinJavaComponent.get(SPTools::class.java).putSavedCity(CityInfo("北京", "101010100", "", "", "北京", "", "", "", "", "", "北京", null))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()
        waitFor { fragment.adapter != null }
        return fragment
    }

    @Test
    fun newsTabShowsBaiduChannels() {
        val home = home()
        assertEquals(12, home.adapter!!.count)
        assertEquals("本地", home.adapter!!.getPageTitle(0))
        assertTrue(NewsApi.newsId.isNotEmpty())
        val page = home.adapter!!.getItem(0) as NewsFragment
        println("page view " + page.view + " news " + page.news?.childCount)
    }
}

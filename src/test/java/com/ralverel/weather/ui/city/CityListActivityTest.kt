package com.ralverel.weather.ui.city

import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.ui.city.add.AddCityActivity
import com.ralverel.weather.ui.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** My city list (/weather/city), opened as the home screen's city button opens it. */
@RunWith(RobolectricTestRunner::class)
class CityListActivityTest : CityTest() {

    private fun open(rows: Int): CityListActivity {
        val list = Robolectric.buildActivity(CityListActivity::class.java).setup().get()
        waitFor { list.binding.recyclerView.adapter?.itemCount == rows }
        return list
    }

    @Test
    fun listsMyCitiesSortedWithTheLocatedCityFirstAndPicksOne() {
        mine("101210101", "101020100", "101010100")
        allowLocation()
        val located = catalogue().cityAll.first { it.city == "苏州" }.apply { formattedAddress = "观前街" }
        sp.putAutoLocationCity(located)
        val list = open(4)
        val rows = list.binding.recyclerView.rows()
        assertEquals(listOf("苏州 观前街", "北京", "上海", "杭州"), rows.map { it.text(R.id.tv_name) })
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), rows.map { it.findViewById<View>(R.id.iv_location).visibility })
        rows.forEach {
            assertTrue(it.text(R.id.tv_temp).matches(Regex("-?\\d+° C")))
            assertTrue(it.text(R.id.tv_condition).isNotEmpty())
        }

        rows[2].findViewById<View>(R.id.tv_name).tap()
        assertEquals("上海", CurrentUser.currentCityInfo!!.city)
        assertEquals("上海", sp.getSavedCityInfo()!!.city)
        assertEquals(listOf("上海"), posted.map { it.city })
        assertTrue(list.isFinishing)
    }

    @Test
    fun deletingTheCurrentCityUpdatesServerAndCacheAndBackMakesTheFirstCurrent() {
        mine("101010100", "101020100")
        SPUtils.getInstance().put(month, GsonUtils.toJson(catalogue().apply {
            cityAll.forEach { it.inMyCityList = it.city == "北京" || it.city == "上海" }
        }))
        val list = open(2)
        CurrentUser.logCity(list.cityList[0])
        val beijing = list.binding.recyclerView.rows()[0]
        beijing.find("删除")!!.tap()
        waitFor { list.cityList.size == 1 }
        assertEquals("上海", sp.getSavedCityInfo()!!.city)
        assertEquals(listOf("上海"), serverCities())
        assertFalse(cached().cityAll.first { it.cityCode == "101010100" }.inMyCityList)
        assertTrue(cached().cityAll.first { it.cityCode == "101020100" }.inMyCityList)

        list.binding.back.performClick()
        assertEquals("上海", CurrentUser.currentCityInfo!!.city)
        assertEquals("上海", posted.single().city)
        assertTrue(list.isFinishing)
    }

    @Test
    fun addOpensAddCityUnlessNineCitiesAreListed() {
        mine("101010100", "101020100", "101030100", "101040100", "101050101", "101060101", "101070101", "101070201", "101080101")
        val full = open(9)
        full.binding.add.performClick()
        assertEquals("只能添加9个城市！", toast())
        assertNull(next())
        assertFalse(full.isFinishing)

        post("s10/city/delMyCity", "imeiId=${CurrentUser.userId}&id=101080101")
        val list = open(8)
        list.binding.add.performClick()
        assertEquals(AddCityActivity::class.java.name, next()!!.component!!.className)
        assertTrue(list.isFinishing)
    }

    @Test
    fun locatesTheDeviceWhenAllowedAndNoCityIsLocated() {
        mine("101010100")
        locate(31.23, 121.47)
        val list = Robolectric.buildActivity(CityListActivity::class.java).setup().get()
        waitFor { list.cityList.size == 2 && list.binding.recyclerView.adapter?.itemCount == 2 }
        assertEquals("上海", sp.getAutoLocationCityInfo()!!.city)
        val rows = list.binding.recyclerView.rows()
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.iv_location).visibility)
        assertTrue(rows[0].text(R.id.tv_name).startsWith("上海 "))
        assertEquals("北京", rows[1].text(R.id.tv_name))
    }

    @Test
    fun emptyListWarnsOnBackAndReloadsOnReconnect() {
        val list = Robolectric.buildActivity(CityListActivity::class.java).setup().get()
        waitFor { list.binding.recyclerView.adapter != null }
        list.binding.back.performClick()
        assertEquals("请添加一个城市,或快速双击两次返回退出", toast())
        assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(list.isFinishing)

        mine("101020100")
        list.onConnected(null)
        waitFor { list.binding.recyclerView.adapter?.itemCount == 1 }
        assertEquals("上海", list.cityList.single().city)
    }
}

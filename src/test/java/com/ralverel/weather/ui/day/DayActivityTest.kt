/*
 * Opens the day-detail pages through the same Navigator call the home screen uses, fed with the
 * test server's daily forecast for 北京 parsed by Gson. The tests check what the pages and tabs
 * show, and the share flow. open() takes the intent Navigator started from the application shadow
 * and builds DayActivity from it, so the activity gets the extras the app would pass. Expected
 * values are derived from the same DayInfoBean that backs each page, so the assertions check
 * formatting rather than fixed data. The share test reads the preview bitmap out of the latest
 * dialog.
 */
package com.ralverel.weather.ui.day

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.share.SharePopDialog
import com.ralverel.weather.ui.serverData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** The day pages (/app/dayInfo), opened as the home screen opens them: Navigator.toDayInfoActivity with the server's days. */
@RunWith(RobolectricTestRunner::class)
class DayActivityTest : ServerTest() {

    /**
     * Parsed once per test instance, on first use. The anonymous TypeToken subclass keeps the
     * List<DayInfoBean> element type, which erasure would otherwise drop, so Gson builds beans
     * instead of maps.
     */
    private val days: List<DayInfoBean> by lazy {
        Gson().fromJson(serverData("s10/weather/get/weather/day", "district=北京&name=北京"), object : TypeToken<List<DayInfoBean>>() {}.type)
    }

    /**
     * Navigator.toDayInfoActivity returns no activity. nextStartedActivity pops the intent it
     * started, and building from that intent reproduces the real launch.
     */
    private fun open(index: Int): DayActivity {
        Navigator.toDayInfoActivity(days, index, "北京")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(DayActivity::class.java, intent).setup().get()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun pagesShowEachDayOpeningAtTheChosenOne() {
        // Picks the first day that has both a limitnumber and an aqiWord, so the limit-number and
        // air-quality assertions below have data to compare.
        val index = days.indexOfFirst { it.limitnumber != null && it.aqiWord != null }
        val a = open(index)
        assertEquals("北京", a.findViewById<TextView>(R.id.tvTitleDay).text.toString())
        val pager = a.findViewById<ViewPager>(R.id.vpDays)
        // One page and one tab per day; the server data has 15 days.
        assertEquals(15, pager.adapter!!.count)
        assertEquals(index, pager.currentItem)
        val tabs = a.findViewById<TabLayout>(R.id.tabDays)
        assertEquals(15, tabs.tabCount)
        // The first tab shows today, so its label is built from the clock. Calendar.DAY_OF_WEEK
        // runs from 1 (Sunday) to 7, so minus 1 indexes 日一二三四五六. A Monday therefore gives 周一, a
        // newline, then the MM/dd date.
        val now = System.currentTimeMillis()
        assertEquals("周" + "日一二三四五六"[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] + "\n" + SimpleDateFormat("MM/dd").format(Date(now)),
            tabs.getTabAt(0)!!.text.toString())

        val day = days[index]
        // Fragments are matched to the day by their serialized "day" argument rather than by their
        // position in the fragment manager.
        val page = a.supportFragmentManager.fragments.filterIsInstance<DayFragment>()
            .first { it.arguments!!.getSerializable("day") == day }.requireView()
        assertEquals("${day.minTemp}°/${day.maxTemp}°", page.text(R.id.tvTemperature))
        assertEquals(day.sunrise, page.text(R.id.tvSunrise))
        assertEquals(day.sunset, page.text(R.id.tvSunset))
        assertEquals(day.wd + day.ws, page.text(R.id.tvWindContent))
        assertEquals(day.wk, page.text(R.id.tvWeek))
        // The lunar line is the year, a middle dot, then month and day written together.
        assertEquals("${day.nlYear} · ${day.nlyf}${day.nl}", page.text(R.id.tvLunar))
        // als and alins join their items with hyphens; the page shows them separated by spaces.
        assertEquals(day.als.replace("-", " "), page.text(R.id.tvYiContent))
        assertEquals(day.alins.replace("-", " "), page.text(R.id.tvJiContent))
        // Shows a single word when the start and end weather agree, otherwise start转end.
        assertEquals(if (day.beginWeather == day.endWeather) day.beginWeather else "${day.beginWeather}转${day.endWeather}", page.text(R.id.tvWeather))
        assertEquals(day.aqi, page.text(R.id.tvAirIndex))
        assertEquals(day.aqiWord, page.text(R.id.tvAirLevelStamp))
        // limitnumber holds two numbers joined by 和. Destructuring throws if the split gives fewer
        // than two parts.
        val (first, second) = day.limitnumber!!.split("和")
        assertEquals(first, page.text(R.id.tvFirstNum))
        assertEquals(second, page.text(R.id.tvSecondNum))
        // The date field is the day of the month of now plus index days of 86 400 000 ms each. For
        // example, index 2 on the 30th of a 31-day month gives 01.
        assertEquals(SimpleDateFormat("dd").format(Date(now + index * 86_400_000L)), page.text(R.id.tvDate))
        assertTrue(page.findViewById<ImageView>(R.id.ivWeather).drawable != null)

        // The back icon finishes the activity.
        a.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun shareHandsTheScreenshotWithTheQrFooterToTheShareSheet() {
        val a = open(0)
        // Tapping share captures the screen and opens a SharePopDialog, whose preview ImageView
        // holds the captured bitmap.
        a.findViewById<View>(R.id.ivShare).performClick()
        val sheet = ShadowDialog.getLatestDialog() as SharePopDialog
        val shot = (sheet.findViewById<ImageView>(R.id.ivSharePreview).drawable as BitmapDrawable).bitmap
        assertEquals(ScreenUtils.getScreenWidth(), shot.width)
        // The bitmap is a 455 dp body plus a 100 dp footer, each converted separately with dp2px
        // and then added in pixels.
        assertEquals(SizeUtils.dp2px(455f) + SizeUtils.dp2px(100f), shot.height)
        // Checked after the capture, so the screen must be left with both the share and back icons
        // showing.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivShare).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivBack).visibility)
    }
}

/*
 * Finds a real warning on the server, saves that warning's city and opens the warning screen with
 * the warning's id. It then checks the title, the single banner page with its head, title, content
 * and icon, the feed ad and the back button. A second test opens a malformed id and expects the
 * server's message as a toast.
 */
package com.ralverel.weather.ui.yj

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.serverData
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.ralverel.weather.ui.toast

/** A weather warning (/app/yj with wId), opened as the home screen's warning banner opens it. */
@RunWith(RobolectricTestRunner::class)
class YjActivityTest : ServerTest() {

    /** The first warning the server issues for one of these cities in the coming year, with the city's home data. */
    private fun aWarning(): Pair<JsonObject, CityInfo> {
        // Scans day by day for up to 366 days, trying four cities on each day, and returns on the
        // first non-empty warns list. dateTime is now plus day × 86,400,000 ms, so day 2 asks for
        // 48 hours ahead.
        for (day in 0 until 366) for (name in listOf("重庆", "武汉", "广州", "北京")) {
            val home = serverData("s10/weather/get/Home", "name=$name&dateTime=${System.currentTimeMillis() + day * 86_400_000L}").asJsonObject
            val warns = home["warns"].asJsonArray
            if (warns.size() > 0) return warns[0].asJsonObject to Gson().fromJson(home["city"], CityInfo::class.java)
        }
        error("no warning in a year")
    }

    private fun open(wId: String) = Robolectric.buildActivity(YjActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), YjActivity::class.java).putExtra("wId", wId)).setup().get()

    /**
     * Depth-first search for the first TextView whose text equals text, so a page can be found by
     * its head line however the banner nests it.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    @Test
    fun showsTheWarningWithThatIdUnderTheSavedCity() {
        val (warn, city) = aWarning()
        // The screen titles itself from the saved city, so the city must be stored before the
        // screen opens.
        KoinJavaComponent.get(SPTools::class.java).putSavedCity(city)
        val a = open(warn["id"].asString)
        assertEquals(city.getDisplayAddress(), a.findViewById<TextView>(R.id.titleName).text.toString())
        val banner = a.findViewById<Banner<*, *>>(R.id.banner)
        // Waits until the banner holds exactly one page and that page has been bound with the
        // warning's head.
        waitFor { banner.realCount == 1 && banner.find(warn["head"].asString) != null }
        // The parent of the head's TextView is the page, which holds the title, content and icon
        // views checked next.
        val page = banner.find(warn["head"].asString)!!.parent as View
        assertEquals(warn["signalType"].asString + " - " + warn["signalLevel"].asString, page.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(warn["issueContent"].asString, page.findViewById<TextView>(R.id.content).text.toString())
        waitFor { page.findViewById<ImageView>(R.id.icon).drawable != null }
        assertEquals("广告", (a.findViewById<ViewGroup>(R.id.adContainer).getChildAt(0) as TextView).text.toString())

        a.findViewById<View>(R.id.titleBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aMalformedIdShowsTheServersMessage() {
        open("12345")
        waitFor { toast() == "预警编号不正确" }
    }
}

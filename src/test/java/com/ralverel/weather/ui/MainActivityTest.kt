package com.ralverel.weather.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gallevel.conference.ui_business.event.MsgEvent
import com.ralverel.weather.EventFlag
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.city.CityListActivity
import com.ralverel.weather.ui.city.add.AddCityActivity
import com.ralverel.weather.ui.day.DayActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home screen (`/app/main`): MainActivity hosting MainFragment, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val sp get() = KoinJavaComponent.get(SPTools::class.java)

    /** The device's position, as Android's location service reports it, with the permission granted. */
    private fun locate(lat: Double, lng: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
    }

    private fun city(name: String, code: String) = CityInfo(name, code, "", "", name, "", "", "", "", "", name, null)

    private fun home(intent: Intent? = null): Activity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Home loaded: weather shown and the almanac card filled (its day info arrives after the weather). */
    private fun loaded(a: Activity, city: String) = waitFor(20) {
        a.text(R.id.tvCurCity).contains(city) && a.text(R.id.main_hl_week).isNotEmpty()
    }

    /** The next screen the app starts (ARouter and Navigator start them through the application). */
    private fun next(): Intent {
        var started: Intent? = null
        waitFor { started = shadowOf(app).nextStartedActivity; started != null }
        return started!!
    }

    @Test
    fun locatedCityWeatherAndPullToRefresh() {
        locate(31.23, 121.47)
        val a = home()
        loaded(a, "上海")
        assertTrue(a.text(R.id.tvTemperature).matches(Regex("-?\\d+°")))
        assertTrue(a.text(R.id.tvWeather).isNotEmpty())
        assertTrue(a.text(R.id.tvTodayBottom).startsWith("今天\n"))
        assertTrue(a.text(R.id.tvTomorrowBottom).startsWith("明天\n"))
        assertTrue(a.text(R.id.tvAqi).isNotEmpty())
        assertTrue(a.text(R.id.tvSunRise).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(a.text(R.id.tvUpdateTime).endsWith("更新"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivLocate).visibility)
        assertEquals(15, (a.findViewById<ViewGroup>(R.id.weather_view).getChildAt(0) as ViewGroup).childCount)
        assertEquals(24, (a.findViewById<ViewGroup>(R.id.weather_view24).getChildAt(0) as ViewGroup).childCount)
        assertEquals(5, a.findViewById<RecyclerView>(R.id.rvLifeIndex).adapter!!.itemCount)
        assertEquals("上海", sp.getAutoLocationCityInfo()!!.city)

        // the phone moves to Beijing; a pull relocates it
        locate(39.90, 116.40)
        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.refresh)
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor(20) { a.text(R.id.tvCurCity).contains("北京") && !refresh.isRefreshing }
    }

    @Test
    fun savedCityWithoutPermissionThenCityPickedElsewhere() {
        sp.putSavedCity(city("北京", "101010100"))
        val a = home()
        loaded(a, "北京")
        assertEquals("无法定位，请开启定位权限", a.text(R.id.tvUpdateTime))
        assertEquals(View.GONE, a.findViewById<View>(R.id.ivLocate).visibility)

        // CityListActivity / AddCityActivity post the picked city
        EventBus.getDefault().post(MsgEvent(EventFlag.addCityByName, city("上海", "101020100")))
        waitFor(20) { a.text(R.id.tvCurCity).contains("上海") && a.text(R.id.tvWindAndHumidity).isNotEmpty() }
    }

    @Test
    fun noCityNoPermissionGoesToAddCity() {
        home()
        assertEquals(AddCityActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun cityListAndDayPages() {
        locate(31.23, 121.47)
        val a = home()
        loaded(a, "上海")
        a.findViewById<View>(R.id.tvCurCity).performClick()
        assertEquals(CityListActivity::class.java.name, next().component!!.className)
        a.findViewById<View>(R.id.ivAddCity).performClick()
        assertEquals(CityListActivity::class.java.name, next().component!!.className)
        a.findViewById<View>(R.id.viewToday).performClick()
        next().let { assertEquals(DayActivity::class.java.name, it.component!!.className); assertEquals(0, it.getIntExtra("index", -1)) }
        a.findViewById<View>(R.id.viewTomorrow).performClick()
        assertEquals(1, next().getIntExtra("index", -1))
        (a.findViewById<ViewGroup>(R.id.weather_view).getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        assertEquals(3, next().getIntExtra("index", -1))
    }
}

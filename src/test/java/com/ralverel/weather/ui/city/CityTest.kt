package com.ralverel.weather.ui.city

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.Gson
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.gallevel.conference.ui_business.event.MsgEvent
import com.ralverel.weather.EventFlag
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.serverData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared steps of the city screens' tests: a device of its own on the server, its cities, the views. */
abstract class CityTest : ServerTest() {
    val app get() = RuntimeEnvironment.getApplication()
    val sp: SPTools get() = KoinJavaComponent.get(SPTools::class.java)
    val month: String = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM")
    val posted = mutableListOf<CityInfo>()

    @Subscribe
    fun onMsg(e: MsgEvent) {
        if (e.flag == EventFlag.addCityByName) posted.add(e.msgData as CityInfo)
    }

    /** A new device id (the server keeps each device's cities), no current city, no cached catalogue. */
    @Before
    fun newDevice() {
        CurrentUser.logId("i10-" + System.nanoTime())
        CurrentUser.currentCityInfo = null
        SPUtils.getInstance().remove(month)
        EventBus.getDefault().register(this)
    }

    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    fun post(path: String, form: String) = serverData(path, form)

    /** Puts cities (by code) into this device's list on the server. */
    fun mine(vararg codes: String) = codes.forEach { post("s10/city/addMyCity", "cityId=$it&imeiId=${CurrentUser.userId}") }

    fun serverCities(): List<String> = post("s10/city/getMyCity", "imeiId=${CurrentUser.userId}").asJsonArray.map { it.asJsonObject["city"].asString }

    fun catalogue(): CityListBean = Gson().fromJson(post("s10/city/getCity", "imeiId=x"), CityListBean::class.java)

    fun cached(): CityListBean = GsonUtils.fromJson(SPUtils.getInstance().getString(month), CityListBean::class.java)

    fun locate(lat: Double, lng: Double) {
        allowLocation()
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
    }

    fun allowLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun next(): Intent? = shadowOf(app).nextStartedActivity

    /** The row views of a list, as laid out on screen. */
    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return (0 until childCount).map { getChildAt(it) }
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps a view as a finger would: the nearest view up the tree that listens for clicks. */
    fun View.tap() = generateSequence(this) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /** The view showing [text] under this one. */
    fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }
}

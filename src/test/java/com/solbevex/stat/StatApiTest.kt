package com.solbevex.stat

import android.os.Looper
import com.ralverel.weather.ServerTest
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.splash.SplashActivity
import com.solbevex.ad.AdHelper
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.stat.api.StatApi
import com.solbevex.stat.model.Report
import com.solbevex.stat.model.ReportStat
import com.solbevex.stat.model.UserData
import com.solbevex.stat.service.StatService
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import java.util.concurrent.TimeUnit

/** The module's statistics: AdHelper's ad events through StatApi to the replacement server. */
@RunWith(RobolectricTestRunner::class)
class StatApiTest : ServerTest() {
    private val service get() = HttpInstance.service(StatApi.url, StatService::class.java)!!
    private val user = UserData("", "", "", "", "", "", "", "", "app", "", "")

    /** The server's running count of one kind of report; an empty report adds nothing. */
    private fun total(call: Call<HttpResult<Any>>) = (call.execute().body()!!.data as Map<*, *>)["total"] as Double

    private fun events() = total(service.report(Report(user, emptyList())))

    private fun durations() = total(service.stat(ReportStat(user, emptyList())))

    @Test
    fun splashAdExposureAndItsDurationReachServer() {
        KoinJavaComponent.get(SPTools::class.java).putFirstEntry()
        val events = events()
        val durations = durations()
        AdHelper.stat(true)
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
            // exposure: one event (StatApi.onEvent, timed); the ad closed: its duration (StatApi.update)
            waitFor { events() == events + 1 && durations() == durations + 1 }
        } finally {
            AdHelper.stat(false)
        }
    }
}

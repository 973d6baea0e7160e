package com.solbevex.stat

import android.app.Activity
import android.os.Looper
import com.ralverel.weather.ServerTest
import com.solbevex.ad.AdHelper
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.stat.api.StatApi
import com.solbevex.stat.model.Report
import com.solbevex.stat.model.ReportStat
import com.solbevex.stat.model.UserData
import com.solbevex.stat.service.StatService
import com.solbevex.stat.utils.ClickUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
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
    fun adExposureAndItsDurationReachServer() {
        val events = events()
        val durations = durations()
        // as an ad's callbacks report it: shown (an event, timed under its key), then closed (its duration)
        AdHelper.stat(true)
        try {
            AdHelper.exposed("splash", "开屏曝光", "3")
            waitFor { events() == events + 1 }
            AdHelper.closed("splash")
            waitFor { durations() == durations + 1 }
            // the timing was cleaned: closing again reports nothing
            AdHelper.closed("splash")
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            assertEquals(durations + 1, durations(), 0.0)
        } finally {
            AdHelper.stat(false)
        }
    }

    @Test
    fun clickHookLetsGoOfARemovedActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ClickUtil.add(activity)
        ClickUtil.remove(activity)
        assertFalse(ClickUtil.mListenerMap.containsKey(activity))
    }
}

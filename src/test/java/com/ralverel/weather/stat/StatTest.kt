package com.ralverel.weather.stat

import android.os.Looper
import com.ralverel.weather.ServerTest
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.game.GameActivity
import com.ralverel.weather.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Page and event statistics through Baidu's served StatService, read back from the records it keeps
 * in the app's files (its events in __local_stat_cache.json, its pages in __local_last_session.json).
 */
@RunWith(RobolectricTestRunner::class)
class StatTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun record(name: String) = File(app.filesDir, name).let { if (it.exists()) it.readText() else "" }

    @Test
    fun gameEventsAndHomePageReachBaidu() {
        KoinJavaComponent.get(SPTools::class.java).putFirstEntry()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        Robolectric.buildActivity(MainActivity::class.java, main).setup().pause()
        waitFor(20) { record("__local_last_session.json").contains("\"n\":\"MainActivity\"") }

        // the game centre (/app/game) counts its three games as shown, with the device id
        Robolectric.buildActivity(GameActivity::class.java).setup()
        waitFor(20) { record("__local_stat_cache.json").contains("\"i\":\"945741470_1\"") }
        assertTrue(record("__local_stat_cache.json").contains(WeatherApp.instance.uniqueDeviceId))
    }
}

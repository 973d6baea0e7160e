package com.ralverel.weather

import com.alibaba.android.arouter.launcher.ARouter
import android.os.Looper
import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import server.ReplacementServer

/**
 * Base of the Robolectric tests: one replacement server for the run, the app pointed at it through
 * the `weather.server` setting, and Koin and the router stopped after each test (each test gets a
 * new WeatherApp, which starts them again).
 */
abstract class ServerTest {
    @After
    fun stopApp() {
        stopKoin()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    /**
     * Runs the main looper until [done] holds: server replies arrive on OkHttp's threads and reach
     * the screens through the main looper.
     */
    fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        lateinit var server: ReplacementServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (!::server.isInitialized) {
                server = ReplacementServer.start(0)
                System.setProperty("weather.server", server.url())
            }
        }
    }
}

package com.ralverel.weather

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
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

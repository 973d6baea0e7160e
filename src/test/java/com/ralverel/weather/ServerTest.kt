package com.ralverel.weather

import org.junit.After
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import server.ReplacementServer

/**
 * Base of the Robolectric tests: one replacement server for the run, the app pointed at it through
 * the `weather.server` setting, and Koin stopped after each test (each test gets a new WeatherApp).
 */
abstract class ServerTest {
    @After
    fun stopApp() {
        stopKoin()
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

/*
 * Starts SplashActivity under Robolectric, lets ten seconds of main-looper time pass, and reads
 * which activity the application was asked to start next. The two tests differ only in whether the
 * first-entry flag was set in SPTools beforehand, which decides between WelcomeActivity and
 * MainActivity.
 */
package com.ralverel.weather

import android.os.Looper
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.splash.SplashActivity
import com.ralverel.weather.ui.splash.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The app's start: the launcher opens SplashActivity, which moves on once its splash ad closes. */
@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {

    /**
     * Yields null when nothing was started within the ten simulated seconds, and assertEquals
     * against a class name then fails.
     */
    private fun screenAfterSplash(): String? {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
    }

    @Test
    fun firstRunShowsWelcome() {
        assertEquals(WelcomeActivity::class.java.name, screenAfterSplash())
    }

    @Test
    fun laterRunShowsHome() {
        // Marking the first entry as done before the splash runs is what turns the expected next
        // screen from WelcomeActivity into MainActivity.
        KoinJavaComponent.get(SPTools::class.java).putFirstEntry()
        assertEquals(MainActivity::class.java.name, screenAfterSplash())
    }
}

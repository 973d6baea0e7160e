/*
 * Drives each ad kind through AdHelper from the screen that shows it: splash, Mine's banner, the
 * home interstitial, the warning page's feed ad and the task centre's full-screen video. A loaded
 * ad appears as a TextView in its container, and each load of a key raises an hourly counter in
 * the "ad" SharedPreferences, so the tests check both. The main looper is idled for set times to
 * reach each ad's close.
 */
package com.solbevex.ad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.mine.MineActivity
import com.ralverel.weather.ui.splash.SplashActivity
import com.ralverel.weather.ui.splash.WelcomeActivity
import com.ralverel.weather.ui.yj.YjActivity
import com.solbevex.task.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/** Every ad kind through AdHelper from the screens that show it, the CSJ stand-in answering (the reward video up to the server's reward is in TaskCentreTest and H5ActivityTest). */
@RunWith(RobolectricTestRunner::class)
class AdHelperTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** The SharedPreferences "ad" counter of this hour for a key of the CSJ provider. */
    private fun counter(key: String) = "${SimpleDateFormat("yyyy-MM-dd-HH").format(System.currentTimeMillis())}csj$key"

    private val adPrefs get() = app.getSharedPreferences("ad", Context.MODE_PRIVATE)

    /**
     * Returns the first child's text if that child is a TextView, otherwise null, so an empty
     * container gives null.
     */
    private fun ad(container: ViewGroup) = (container.getChildAt(0) as? TextView)?.text?.toString()

    /**
     * Each call takes the next started intent off the queue, so a second call sees a later one.
     */
    private fun nextScreen() = shadowOf(app).nextStartedActivity?.component?.className

    /** What an ad reported to its listener, in order. */
    private class Events : Listener {
        val seen = mutableListOf<String>()
        override fun onLoaded() { seen += "loaded" }
        override fun onError(code: Int, msg: String) { seen += "error $code" }
        override fun onExposed() { seen += "exposed" }
        override fun onClosed() { seen += "closed" }
    }

    private fun splash(): Activity {
        // The flag is saved before every build so that the splash screen asks for its ad.
        KoinJavaComponent.get(SPTools::class.java).putShowSplashAd(true)
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    @Test
    fun splashShowsInItsContainerAndMovesOnWhenClosed() {
        val activity = splash()
        looper.idle()
        assertEquals("广告", ad(activity.findViewById(R.id.splash_container)))
        assertNull(nextScreen())
        // After one load this hour the counter reads 2. The quota test shows the same step, from
        // 100 to 101.
        assertEquals(2, adPrefs.getInt(counter("splash"), 1))

        // Five seconds of looper time bring the ad's close, after which splash starts the welcome
        // screen and finishes.
        looper.idleFor(5, TimeUnit.SECONDS)
        assertEquals(WelcomeActivity::class.java.name, nextScreen())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun splashOverItsHourlyQuotaIsAnErrorAndMovesOnAtOnce() {
        adPrefs.edit().putInt(counter("splash"), 100).commit()
        splash()
        looper.idle()
        // This load still went ahead, which takes the counter past 100.
        assertEquals(101, adPrefs.getInt(counter("splash"), 1))

        // the 100th load of the hour was the last: the next request is refused before it is made
        val activity = splash()
        looper.idle()
        // The refused request puts nothing in the container, and splash moves on within one idle,
        // without waiting for a close.
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.splash_container).childCount)
        assertEquals(WelcomeActivity::class.java.name, nextScreen())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mineShowsItsBannerOnEachStart() {
        val controller = Robolectric.buildActivity(MineActivity::class.java).setup()
        looper.idle()
        val container = controller.get().findViewById<ViewGroup>(R.id.adContainer)
        assertEquals("广告", ad(container))
        assertTrue(container.layoutParams.height > 0)

        // A stop and a restart load the banner again. The container still holds one child, so the
        // new view replaces the old one, and the counter reaches 3.
        controller.pause().stop().start().resume()
        looper.idle()
        assertEquals(1, container.childCount)
        assertEquals(3, adPrefs.getInt(counter("mine"), 1))
    }

    @Test
    fun homeInterstitialCoversTheScreenUntilClosed() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        // The interstitial is added as an extra child of the content view, so the count taken here
        // is compared with the count after showing.
        val before = content.childCount
        val events = Events()
        assertTrue(AdHelper.showInter(home, "home-inter", events))
        looper.idle()
        assertEquals(before + 1, content.childCount)
        assertEquals(listOf("loaded", "exposed"), events.seen)

        // After 5 s the ad closes itself, removes its view and reports closed last.
        looper.idleFor(5, TimeUnit.SECONDS)
        assertEquals(before, content.childCount)
        assertEquals(listOf("loaded", "exposed", "closed"), events.seen)
    }

    @Test
    fun warningPageFeedAdIsFreedWithThePage() {
        val controller = Robolectric.buildActivity(YjActivity::class.java).setup()
        looper.idle()
        val container = controller.get().findViewById<ViewGroup>(R.id.adContainer)
        assertEquals("广告", ad(container))

        controller.pause().stop().destroy()
        assertEquals(0, container.childCount)
    }

    /** The task centre, as the home screen's 福利 entry opens it (TaskApi.open). */
    private fun taskCentre() = Robolectric.buildActivity(TaskActivity::class.java,
        Intent(app, TaskActivity::class.java).putExtra("url", server.url())).setup().get()

    @Test
    fun fullScreenVideoPlaysToItsEnd() {
        val centre = taskCentre()
        val events = Events()
        assertTrue(AdHelper.showFullVideo(centre, "full-video", events))
        looper.idle()
        assertEquals(listOf("loaded", "exposed"), events.seen)
        assertEquals(2, adPrefs.getInt(counter("full-video"), 1))
        // The video closes only after 15 s of looper time, three times what the other kinds need.
        looper.idleFor(15, TimeUnit.SECONDS)
        assertEquals(listOf("loaded", "exposed", "closed"), events.seen)
    }
}

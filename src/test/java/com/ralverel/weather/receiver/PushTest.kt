/*
 * Checks the push entry points under Robolectric: registration at start, a broadcast for an opened
 * notification, and PushPopupActivity. Each is expected to start SplashActivity with type push and
 * the extMap's warnId as wId, which assertPushStart checks. The first test then follows that
 * intent through SplashActivity and MainActivity until YjActivity is started with the same wId.
 */
package com.ralverel.weather.receiver

import android.content.Intent
import android.os.Looper
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.ralverel.weather.ServerTest
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.splash.SplashActivity
import com.ralverel.weather.ui.yj.YjActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Push: registered at the start; an opened notification or a popup push leads to the warning page. */
@RunWith(RobolectricTestRunner::class)
class PushTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * wId is null when extMap is absent or has no warnId.
     */
    private fun assertPushStart(intent: Intent?, wId: String?) {
        assertEquals(SplashActivity::class.java.name, intent?.component?.className)
        assertEquals("push", intent!!.getStringExtra("type"))
        assertEquals(wId, intent.getStringExtra("wId"))
    }

    @Test
    fun openedNotificationLeadsToWarningPage() {
        // Idling first lets the start-time registration finish before the device token is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(WeatherApp.instance.aliDeviceToken.isNotEmpty())
        // The app keeps the push service's deviceId as aliDeviceToken.
        assertEquals(PushServiceFactory.getCloudPushService().deviceId, WeatherApp.instance.aliDeviceToken)

        // Set first so the splash moves on to MainActivity, not the welcome screen.
        KoinJavaComponent.get(SPTools::class.java).putFirstEntry()
        // setPackage makes the broadcast explicit to this app so its receiver gets it.
        app.sendBroadcast(Intent(MessageReceiver.ACTION_OPENED).setPackage(app.packageName)
            .putExtra("title", "暴雨预警").putExtra("extMap", """{"warnId":"w42"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        val splash = shadowOf(app).nextStartedActivity
        assertPushStart(splash, "w42")

        Robolectric.buildActivity(SplashActivity::class.java, splash).setup()
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        // MainActivity may start other screens first, so started intents are drained until
        // YjActivity; the sequence ends at null and first then throws.
        val yj = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == YjActivity::class.java.name }
        assertEquals("w42", yj.getStringExtra("wId"))
    }

    @Test
    fun openedNotificationWithoutWarnIdStartsSplash() {
        // Both a missing extMap and an empty JSON object must give a splash start with no wId.
        for (extMap in listOf(null, "{}")) {
            app.sendBroadcast(Intent(MessageReceiver.ACTION_OPENED).setPackage(app.packageName).putExtra("extMap", extMap))
            shadowOf(Looper.getMainLooper()).idle()
            assertPushStart(shadowOf(app).nextStartedActivity, null)
        }
    }

    @Test
    fun popupPushStartsSplash() {
        // The popup starts the splash during setup, so the start is already recorded when setup
        // returns.
        Robolectric.buildActivity(PushPopupActivity::class.java, Intent(app, PushPopupActivity::class.java)
            .putExtra("extMap", """{"warnId":"w7"}""")).setup()
        assertPushStart(shadowOf(app).nextStartedActivity, "w7")
    }
}

/*
 * Signs a new user in by one-key login and opens the red-packet screen twice. The first opening
 * shows the amount, records the packet as taken in sp and clears the user's isFirst flag. The
 * second opening shows the already-taken tip and hides the amount row, and its more button sends
 * the task centre to the fuli page.
 */
package com.ralverel.weather.ui.red

import android.view.View
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants
import com.solbevex.auth.AuthTest
import com.solbevex.task.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The new-user red packet (/app/red). */
@RunWith(RobolectricTestRunner::class)
class RedPackageActivityTest : AuthTest() {

    @Test
    fun newUserGetsThePacketOnce() {
        oneKeySignIn("13700137005")
        val red = Robolectric.buildActivity(RedPackageActivity::class.java).setup().get()
        val root = red.window.decorView
        assertEquals("恭喜您获得新用户红包", root.text(R.id.redPackageTips))
        // The expected text goes through the same two-decimal format, so 0.3f must read 0.30.
        assertEquals(String.format("%.2f", 0.3f), root.text(R.id.redPackageCount))
        assertTrue(sp.isGetRedPackage())
        assertEquals(0, sp.getUser()!!.isFirst)

        val again = Robolectric.buildActivity(RedPackageActivity::class.java).setup().get().window.decorView
        assertEquals("您已经领取过红包了哦", again.text(R.id.redPackageTips))
        assertEquals(View.GONE, again.findViewById<View>(R.id.redPackageCountLl).visibility)
        again.click(R.id.red_package_more)
        assertEquals(ApiConstants.fuli, startedOf(TaskActivity::class.java)!!.getStringExtra("url"))
    }
}

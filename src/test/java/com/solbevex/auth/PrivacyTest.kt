package com.solbevex.auth

import android.Manifest
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.ralverel.weather.ui.splash.WelcomeActivity
import com.solbevex.auth.api.AuthApi
import org.junit.Assert.assertEquals
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.security.Permission

/** The privacy consent dialog, as the welcome screen shows it on its last page. */
@RunWith(RobolectricTestRunner::class)
class PrivacyTest : AuthTest() {

    private fun welcomeAtLastPage(): WelcomeActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<ViewPager2>(com.ralverel.weather.R.id.viewPager).currentItem = 2
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return welcome
    }

    @Test
    fun agreeNeedsTheBoxThenStoresConsentAndMovesOn() {
        val welcome = welcomeAtLastPage()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.base_agree).performClick()
        waitFor { toast() == "请勾选同意" }
        assertFalse(AuthApi.privacy())

        agreePrivacy()
        assertTrue(AuthApi.privacy())
        // Umeng's init finds its ID library (without it, init stops at an error toast)
        assertTrue(UMConfigure.isInit)
        assertFalse(dialog.isShowing)
        // The welcome screen hears of it and asks for the permissions it needs.
        val asked = shadowOf(welcome).lastRequestedPermission?.requestedPermissions?.toList()
        assertTrue(asked.toString(), asked?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true)
    }

    @Test
    fun exitClosesTheApp() {
        val welcome = welcomeAtLastPage()
        val exit = ShadowDialog.getLatestDialog().findViewById<View>(R.id.base_exit)
        // Exiting ends the process; here the attempt is stopped and seen.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        val stopped = try {
            assertThrows(SecurityException::class.java) { exit.performClick() }
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals("exit 0", stopped.message)
        assertTrue(welcome.isFinishing)
        assertFalse(AuthApi.privacy())
    }
}

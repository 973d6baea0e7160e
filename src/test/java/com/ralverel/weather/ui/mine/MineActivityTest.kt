/*
 * Opens the account screen after a password sign-in with a seeded account. It checks the profile
 * shown, copying the invite code, and where each row leads. mine() waits for the sign-in and calls
 * started() once before building MineActivity, so that in the tests started().last() is read after
 * each click.
 */
package com.ralverel.weather.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.provider.Settings
import com.ralverel.weather.R
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.ui.about.AboutActivity
import com.ralverel.weather.ui.feedback.FeedbackActivity
import com.ralverel.weather.ui.personal.PersonalActivity
import com.ralverel.weather.ui.picture.PictureActivity
import com.ralverel.weather.ui.safe.SafeActivity
import com.solbevex.auth.AuthTest
import com.solbevex.task.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The account screen (/app/mine), signed in as a seeded account. */
@RunWith(RobolectricTestRunner::class)
class MineActivityTest : AuthTest() {

    private fun mine(): MineActivity {
        passwordSignIn("13800138000", "abc123")
        waitFor { sp.isLogin() }
        started()
        return Robolectric.buildActivity(MineActivity::class.java).setup().get()
    }

    @Test
    fun showsTheProfileAndCopiesTheInviteCode() {
        val mine = mine()
        val root = mine.window.decorView
        // Waits until the 666666 placeholder code is replaced by the value from the server's
        // profile.
        waitFor { root.text(R.id.mineInvite) != "邀请码： 666666" }
        assertEquals("晴天小王", root.text(R.id.mineName))
        assertEquals("邀请码： QT8K2M", root.text(R.id.mineInvite))
        assertEquals("13800138000", sp.getUserInfo()!!.phone)

        // The clipboard gets the bare code without the label, followed by a confirmation toast.
        root.click(R.id.mineInviteCopy)
        val clip = (mine.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("QT8K2M", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", toast())
    }

    @Test
    fun linksOpenTheirScreens() {
        val root = mine().window.decorView
        // Native screens: each click must start exactly the mapped activity class.
        val screens = mapOf(
            R.id.mineHead to PersonalActivity::class.java, R.id.mineSafe to SafeActivity::class.java,
            R.id.mineFeedback to FeedbackActivity::class.java, R.id.mineAbout to AboutActivity::class.java,
            R.id.mineHomeBg to PictureActivity::class.java,
        )
        for ((id, screen) in screens) {
            root.click(id)
            assertEquals(screen.name, started().last().component!!.className)
        }
        // Web rows open TaskActivity with the target as the url extra. Two targets come from
        // ApiConstants; the contact row uses a literal URL.
        val pages = mapOf(
            R.id.mineFuliZq to ApiConstants.fuli, R.id.mineFuliQd to ApiConstants.qiandao,
            R.id.mineContact to "http://customerweb.example/service",
        )
        for ((id, url) in pages) {
            root.click(id)
            val page = started().last()
            assertEquals(TaskActivity::class.java.name, page.component!!.className)
            assertEquals(url, page.getStringExtra("url"))
        }
        // mineRight opens the system settings page for this app's details.
        root.click(R.id.mineRight)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().last().action)
        // Only the prefix of the clean-cache toast is fixed, so only the prefix is checked.
        root.click(R.id.mineClean)
        assertTrue(toast()!!.startsWith("清理缓存"))
        root.click(R.id.mineUpdate)
        // The update check ends in either an up-to-date toast or a dialog, and either outcome ends
        // the wait.
        waitFor { toast() == "已是最新版本" || ShadowDialog.getLatestDialog() != null }
    }
}

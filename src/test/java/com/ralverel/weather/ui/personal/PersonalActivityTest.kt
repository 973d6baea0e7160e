/*
 * Edits the profile under Robolectric. personal() signs in, opens the account screen, taps its
 * avatar, and builds PersonalActivity from the intent that tap started. Edits go through dialogs
 * found with ShadowDialog.getLatestDialog. Each change is checked on the screen and, through
 * onServer(), in the profile the server returns on a fresh account-screen fetch. mine() clears the
 * cached profile first, so its wait only ends once a new fetch has stored one.
 */
package com.ralverel.weather.ui.personal

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.ralverel.weather.R
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.ui.mine.MineActivity
import com.ralverel.weather.ui.pick
import com.ralverel.weather.ui.picture
import com.solbevex.auth.AuthTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** The profile editor (/app/personal), reached from the account screen's avatar, signed in with a seeded account. */
@RunWith(RobolectricTestRunner::class)
class PersonalActivityTest : AuthTest() {

    /** The account screen, once it has the profile from the server. */
    private fun mine(): MineActivity {
        // Clearing first makes the wait below prove that this screen's fetch completed, not that
        // an older profile was still cached.
        sp.cleanUserInfo()
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        waitFor { sp.getUserInfo() != null }
        return mine
    }

    /**
     * The sign-in step is a parameter, so a test can use a fresh one-key account instead of the
     * default password account.
     */
    private fun personal(signIn: () -> Unit = { passwordSignIn("13900139000", "sun2024") }): PersonalActivity {
        signIn()
        waitFor { sp.isLogin() }
        started()
        mine().window.decorView.click(R.id.mineHead)
        return Robolectric.buildActivity(PersonalActivity::class.java, startedOf(PersonalActivity::class.java)).setup().get()
    }

    /** The profile as the server has it now, through the account screen's fetch. */
    private fun onServer(): UserInfo = mine().let { sp.getUserInfo()!! }

    /**
     * Depth-first, listing the view before its children, so dialogs can be searched by label
     * without knowing their ids.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Returns the first TextView whose text equals the label, or null when there is none.
     */
    private fun View.find(text: String) = all().firstOrNull { it is TextView && it.text.toString() == text }

    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun editsNameSexAndUsualCity() {
        val p = personal()
        val root = p.window.decorView

        root.click(R.id.personalName)
        dialog().findViewById<EditText>(R.id.inputDialogEt).setText("雨天小李")
        dialog().click(R.id.inputDialogSure)
        waitFor { root.text(R.id.personalNameTv) == "雨天小李" }

        // The seeded account starts as 女. Choosing 男 is stored as sex 1, as checked at the end.
        assertEquals("女", root.text(R.id.personalSexTv))
        root.click(R.id.personalSex)
        dialog().find("男")!!.performClick()
        waitFor { root.text(R.id.personalSexTv) == "男" }

        root.click(R.id.personalCity)
        // The city dialog holds NumberPicker wheels. The first wheel's shown value is
        // displayedValues at its value index, expected to be 北京市 before confirming.
        val wheels = dialog().all().filterIsInstance<NumberPicker>()
        assertEquals("北京市", wheels[0].displayedValues[wheels[0].value])
        dialog().find("确定")!!.performClick()
        // The saved city is the province and city joined by a single space.
        waitFor { root.text(R.id.personalCityTv) == "北京市 北京市" }

        assertEquals("雨天小李", sp.getUserInfo()!!.name)
        val saved = onServer()
        assertEquals("雨天小李", saved.name)
        assertEquals(1, saved.sex)
        assertEquals("北京市 北京市", saved.oftenAddress)
    }

    @Test
    fun aNewAccountsSexIsUnset() {
        // A random four-digit suffix gives a number that has likely never signed in, so one-key
        // login creates a new account whose sex is shown as 未设置.
        val p = personal { oneKeySignIn("1360000" + (1000..9999).random()) }
        assertEquals("未设置", p.window.decorView.text(R.id.personalSexTv))
    }

    @Test
    fun changesTheAvatarWithAPickedCroppedPicture() {
        val p = personal()
        p.window.decorView.click(R.id.personalHead)
        // The picked picture goes through the crop flow and is uploaded. The avatar field becomes
        // non-empty only once the upload has finished.
        pick(p, picture("face"))
        waitFor { !sp.getUserInfo()!!.avatar.isNullOrEmpty() }
        val avatar = sp.getUserInfo()!!.avatar!!
        // The avatar URL points under the server's /files/ path, must serve the uploaded bytes,
        // and must match the server's profile.
        assertTrue(avatar.startsWith(server.url() + "/files/"))
        assertTrue(URL(avatar).readBytes().isNotEmpty())
        assertEquals(avatar, onServer().avatar)
    }
}

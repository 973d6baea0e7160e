/*
 * Runs the update flow that Mine's update row starts against the test server, and builds
 * UpdateDialog directly. The first test taps mineUpdate, polls until the "updateDialog" fragment
 * has a view, checks the version title, the notes and that "later" is offered, taps tv_ok, then
 * waits for an ACTION_VIEW install intent and compares the package behind its URI byte for byte
 * with the server's file. The second test builds a dialog with cancelable(false) and checks it
 * cannot be cancelled and hides tv_delay.
 */
package com.solbevex.update

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.gallevel.conference.ui_business.view.UpdateDialog
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.ui.mine.MineActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The update check from Mine's "update" row: the server's newer version in the update dialog, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner::class)
class UpdateApiTest : ServerTest() {

    @Test
    fun newerVersionShownDownloadedAndInstalled() {
        val app = RuntimeEnvironment.getApplication()
        // The download writes to storage, so both storage permissions are granted before the row
        // is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.mineUpdate).performClick()
        var dialog: UpdateDialog? = null
        // The fragment can be found before its view exists, so each poll looks it up again and
        // also requires a view.
        waitFor { dialog = mine.supportFragmentManager.findFragmentByTag("updateDialog") as UpdateDialog?; dialog?.view != null }
        val view = dialog!!.requireView()
        assertEquals("发现新版本 1.0.1", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("修复已知问题 \n优化天气页面加载速度", view.findViewById<TextView>(R.id.tv_content).text.toString())
        // not a forced update: "later" is offered
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_delay).visibility)

        view.findViewById<View>(R.id.tv_ok).performClick()
        var install: Intent? = null
        // Each poll takes one started activity off the queue, so starts other than ACTION_VIEW are
        // dropped until the installer's intent appears.
        waitFor(20) { install = shadowOf(app).nextStartedActivity; install?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // the installer gets the package the server advertised
        val served = URL(server.url() + "/download/weather-1.0.1.apk").readBytes()
        // Compares the file the server serves at that path with the bytes read through the content
        // resolver from the install intent's URI.
        assertTrue(served.contentEquals(app.contentResolver.openInputStream(install!!.data!!)!!.readBytes()))
    }

    @Test
    fun dialogBuiltNotCancelableIsForced() {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // build() shows the dialog itself under the tag "updateDialog", which is how the lookup
        // below finds it.
        UpdateDialog.Builder().from(mine).content("修复已知问题").cancelable(false).build()
        var dialog: UpdateDialog? = null
        waitFor { dialog = mine.supportFragmentManager.findFragmentByTag("updateDialog") as UpdateDialog?; dialog?.view != null }
        assertFalse(dialog!!.isCancelable)
        assertEquals(View.GONE, dialog!!.requireView().findViewById<View>(R.id.tv_delay).visibility)
    }
}

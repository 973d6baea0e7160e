/*
 * Fills in and submits the feedback form under Robolectric, checking the picture grid, input
 * validation and what reaches the test server. received() reads the server's last stored feedback
 * entry by reflection on its private accounts and feedback fields, so it depends on those field
 * names and on each entry being a map. send() types both fields, then clicks submit. Validation
 * failures show as toasts; a valid submission finishes the activity.
 */
package com.ralverel.weather.ui.feedback

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.ui.pick
import com.ralverel.weather.ui.picture
import com.ralverel.weather.ui.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** Feedback (/app/feedback), opened as the account screen's feedback row opens it. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : ServerTest() {

    private fun open() = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()

    /** What the server received last. */
    @Suppress("UNCHECKED_CAST")
    private fun received(): Map<String, Any> {
        // Reflection reaches the private accounts object, then its feedback list. last() throws on
        // an empty list, so this must only be called after a submission has been accepted.
        val accounts = server.javaClass.getDeclaredField("accounts").apply { isAccessible = true }.get(server)
        return (accounts.javaClass.getDeclaredField("feedback").apply { isAccessible = true }.get(accounts) as List<*>).last() as Map<String, Any>
    }

    private fun FeedbackActivity.send(text: String, contact: String) {
        findViewById<EditText>(R.id.etContent).setText(text)
        findViewById<EditText>(R.id.etContact).setText(contact)
        findViewById<View>(R.id.btFeedback).performClick()
    }

    @Test
    fun sendsTextContactAndUpToSixPictures() {
        val a = open()
        val grid = a.findViewById<GridLayout>(R.id.feedbackGrid)
        // An empty grid holds one child, the add button.
        assertEquals(1, grid.childCount)
        grid.getChildAt(0).performClick()
        // Six picture files are handed to pick(), which also returns the request the screen
        // launched: a GET_CONTENT intent that allows multiple selection.
        val files = (1..6).map { picture("pic$it") }
        val request = pick(a, *files.toTypedArray())
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        // Six pictures fill the grid with six RelativeLayout thumbnails and no add button, so six
        // is the limit.
        assertEquals(6, grid.childCount)
        assertTrue((0 until 6).all { grid.getChildAt(it) is RelativeLayout })

        (grid.getChildAt(2) as RelativeLayout).getChildAt(1).performClick()
        assertEquals(6, grid.childCount)
        assertTrue(grid.getChildAt(5) is ImageView)

        a.send("预报的降雨时间不准", "rain@example.com")
        waitFor { a.isFinishing }
        assertEquals("反馈成功", toast())
        val sent = received()
        assertEquals("预报的降雨时间不准", sent["contents"])
        assertEquals("rain@example.com", sent["userEmail"])
        assertEquals("", sent["userPhone"])
        // images is a comma-joined list of uploaded URLs. Each URL must serve the byte size of the
        // matching file, in order, skipping the removed index 2: files 0, 1, 3, 4 and 5.
        val urls = (sent["images"] as String).split(",")
        assertEquals(5, urls.size)
        assertEquals(listOf(0, 1, 3, 4, 5).map { files[it].length().toInt() }, urls.map { URL(it).readBytes().size })
    }

    @Test
    fun checksTheTextAndTheContact() {
        val a = open()
        // Checks run in order: empty content, then empty contact, then contact format. A ten-digit
        // number fails the format check, while the eleven-digit one at the end passes.
        a.send("", "13900139000")
        assertEquals("内容不能为空", toast())
        a.send("下雨", "")
        assertEquals("请输入手机号或邮箱", toast())
        a.send("下雨", "1390013900")
        assertEquals("手机号或邮箱格式错误", toast())
        assertFalse(a.isFinishing)
        // The length check also runs on each text change, not only on submit. 299 characters leave
        // the previous toast in place; 300 shows the over-limit message.
        a.findViewById<EditText>(R.id.etContent).setText("雨".repeat(299))
        assertEquals("手机号或邮箱格式错误", toast())
        a.findViewById<EditText>(R.id.etContent).setText("雨".repeat(300))
        assertEquals("字数超过限制", toast())

        a.send("下雨", "13900139000")
        waitFor { a.isFinishing }
        // A phone contact lands in userPhone. With no pictures, images is sent as an empty string.
        assertEquals("13900139000", received()["userPhone"])
        assertEquals("", received()["images"])
    }
}

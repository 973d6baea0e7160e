/*
 * Checks the TaskApi calls the host app makes against the test server. Before each test, Base's
 * user and token are cleared and a listener is registered that appends every user passed to
 * onTaskAuth to users; it is unregistered after each test. Results are read from that list, from
 * toasts, from the server's own device records and from the activities the calls start.
 */
package com.solbevex.task

import android.view.View
import android.widget.TextView
import com.ralverel.weather.ServerTest
import com.solbevex.base.Base
import com.solbevex.model.User
import com.solbevex.task.api.TaskApi
import com.solbevex.task.api.TaskListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** TaskApi's calls the host app makes: auth, device registration, the new-user red packet. */
@RunWith(RobolectricTestRunner::class)
class TaskApiTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled in call order; tests count calls through its size.
     */
    private val users = mutableListOf<User>()
    private val listener = object : TaskListener {
        override fun onTaskAuth(user: User) { users += user }
    }

    @Before
    fun signedOut() {
        Base.removeUser()
        // The user and the token are both cleared, so each test starts signed out whatever an
        // earlier test left.
        Base.token = null
        TaskApi.add(listener)
    }

    @After
    fun dropListener() = TaskApi.remove(listener)

    @Test
    fun authTradesAppTokenForTaskUser() {
        // The server rejects this token; the answer comes asynchronously, so the test waits for
        // the toast before checking it.
        TaskApi.auth("not-a-token")
        waitFor { toast() != null }
        assertEquals("认证超时或过期，请重新登录", toast())
        assertFalse(Base.isLogin())

        TaskApi.auth("13900139000")
        waitFor { users.isNotEmpty() }
        assertEquals("13900139000", users[0].account)
        assertEquals("13900139000", Base.getUser().account)
        // the same token again: the saved user, no new request
        TaskApi.auth("13900139000")
        // No wait is needed here: the reply built from the saved user reaches the listener before
        // auth returns.
        assertEquals(2, users.size)
        assertEquals(users[0].access_token, users[1].access_token)
    }

    @Test
    fun registerUploadsDeviceInfo() {
        TaskApi.register("ali-1", mapOf("city" to "北京"))
        // Reflection reads the server's private "accounts" field and its "devices" map; renaming
        // either field on the server breaks this test.
        val accounts = server.javaClass.getDeclaredField("accounts").apply { isAccessible = true }.get(server)
        @Suppress("UNCHECKED_CAST")
        val devices = accounts.javaClass.getDeclaredField("devices").apply { isAccessible = true }.get(accounts) as Map<String, Map<String, String>>
        waitFor { devices.values.any { it["aliDeviceToken"] == "ali-1" } }
        val sent = devices.values.first { it["aliDeviceToken"] == "ali-1" }
        // The attributes map arrives as a JSON string, and the app code is added by the module.
        assertEquals("{\"city\":\"北京\"}", sent["attributes"])
        assertEquals("1002", sent["appCode"])
    }

    @Test
    fun newUserRedPackageOnce() {
        TaskApi.redPackage()
        // Without a task user, redPackage only toasts, synchronously, and starts nothing.
        assertEquals("未获取认证、无法领取红包", toast())

        TaskApi.auth("13600136006") // a number new to the server: a new user
        waitFor { users.isNotEmpty() }
        TaskApi.redPackage()
        var intent: android.content.Intent? = null
        // nextStartedActivity takes the start off the queue, so the lambda keeps it in intent as
        // soon as it is found.
        waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        val packet = Robolectric.buildActivity(TaskRedPackageActivity::class.java, intent).setup().get()
        assertEquals("恭喜您获得新用户红包", packet.findViewById<TextView>(R.id.red_package_tips).text.toString())
        assertEquals("0.30", packet.findViewById<TextView>(R.id.red_package_count).text.toString())

        // A second screen built from the same intent finds the packet already claimed, hides the
        // amount row, and its "more" button starts TaskActivity at Base.h5url().
        val again = Robolectric.buildActivity(TaskRedPackageActivity::class.java, intent).setup().get()
        assertEquals("您已经领取过红包了哦", again.findViewById<TextView>(R.id.red_package_tips).text.toString())
        assertEquals(View.GONE, again.findViewById<View>(R.id.red_package_count_ll).visibility)
        again.findViewById<View>(R.id.red_package_more).performClick()
        val task = shadowOf(app).nextStartedActivity
        assertEquals(TaskActivity::class.java.name, task.component!!.className)
        assertEquals(Base.h5url(), task.getStringExtra("url"))
    }
}

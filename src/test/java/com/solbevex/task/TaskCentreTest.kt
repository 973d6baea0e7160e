/*
 * Opens the task centre as Mine's button does and drives its web page through the bridge helpers
 * call and watchRewardVideo. Before each test, Base's user and token are cleared, a listener is
 * registered that turns onTaskAuth, onTaskError and onTaskClick into strings in events, and the
 * storage permissions are granted; the listener is unregistered after each test. signIn trades a
 * phone number for a task user through TaskApi.auth, and openFromMine builds MineActivity, taps
 * its entry and builds TaskActivity from the intent that starts. The tests then check the page
 * against sign-in state, the network and the bridge handlers: user data, the secret key, closing,
 * sharing, the reward video and file picking.
 */
package com.solbevex.task

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.blankj.utilcode.util.EncryptUtils
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.ui.mine.MineActivity
import com.solbevex.DownloadApi
import com.solbevex.base.Base
import com.solbevex.model.User
import com.solbevex.task.api.TaskApi
import com.solbevex.task.api.TaskListener
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The task centre: TaskApi.open from Mine → TaskActivity/TaskFragment, and the page's bridge calls. */
@RunWith(RobolectricTestRunner::class)
class TaskCentreTest : ServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Tests compare whole entries, so both the order and the number of calls count: with no
     * sign-in, exactly one error entry is expected.
     */
    private val events = mutableListOf<String>()
    private val listener = object : TaskListener {
        override fun onTaskAuth(user: User) { events += "auth ${user.account}" }
        override fun onTaskError(code: Int, msg: String) { events += "error $code $msg" }
        override fun onTaskClick(view: View, json: JSONObject) { events += "click $json" }
    }

    @Before
    fun signedOut() {
        Base.removeUser()
        Base.token = null
        TaskApi.add(listener)
        // Granted up front, so no test in this class has to answer a permission prompt.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
    }

    @After
    fun dropListener() = TaskApi.remove(listener)

    /**
     * Auth is asynchronous; the wait requires both the saved user and the signed-in state before a
     * test goes on.
     */
    private fun signIn(phone: String = "13800138000") {
        TaskApi.auth(phone)
        waitFor { Base.user != null && Base.isLogin() }
    }

    /** Mine's 赚钱 entry, as the user taps it; the task screen it starts. */
    private fun openFromMine(): TaskActivity {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.mineFuliZq).performClick()
        // The intent the tap queued is taken here and must name TaskActivity before the activity
        // is built from it.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(TaskActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(TaskActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the fragment's WebView; if it has not been created, the !! throws.
     */
    private val TaskActivity.web get() = taskFragment.mWebView!!

    @Test
    fun notSignedInAsksForSignIn() {
        val task = openFromMine()
        assertEquals("未获取认证，请先获取认证", toast())
        assertEquals(listOf("error 400 token is null"), events)
        // With no user and no token, the page is never loaded.
        assertNull(shadowOf(task.web).lastLoadedUrl)
    }

    @Test
    fun tokenIsTradedForTaskUserThenPageLoads() {
        // Only a token is set: opening the screen trades it for a task user first and loads
        // ApiConstants.fuli after that.
        Base.token = "13800138000"
        val task = openFromMine()
        waitFor { shadowOf(task.web).lastLoadedUrl != null }
        assertEquals(ApiConstants.fuli, shadowOf(task.web).lastLoadedUrl)
        assertEquals("13800138000", Base.getUser().account)
    }

    @Test
    fun offlineShowsEmptyViewThenRetries() {
        signIn()
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // The active network is saved first so the retry below can put it back.
        cm.setActiveNetworkInfo(null)
        val task = openFromMine()
        val empty = task.taskFragment.emptyView
        assertEquals(View.VISIBLE, empty.visibility)
        assertNull(shadowOf(task.web).lastLoadedUrl)
        cm.setActiveNetworkInfo(online)
        // The tap retries synchronously: the empty view hides and the page loads with no wait in
        // between.
        empty.performClick()
        assertEquals(View.GONE, empty.visibility)
        assertEquals(ApiConstants.fuli, shadowOf(task.web).lastLoadedUrl)
    }

    @Test
    fun bridgeAnswersUserKeyAndSystemInfo() {
        signIn()
        val web = openFromMine().web
        // not to a page of another origin, nor to plain-HTTP parts of the page
        web.loadUrl("https://elsewhere.example/task")
        listOf("getUserInfo", "getSecretKey", "getSystemInfo").forEach { assertNull(it, call(web, it, null)) }
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)
        // Back on the task page's own address, each handler replies.
        web.loadUrl(ApiConstants.fuli)
        val user = JSONObject(call(web, "getUserInfo", null)!!)
        assertEquals(Base.getUser().access_token, user.getString("access_token"))
        val key = JSONObject(call(web, "getSecretKey", null)!!)
        // The expected secret is the MD5 hex of "{request_id:" + requestId + "}" + the user's
        // Secret; EncryptUtils returns upper-case hex and the page gets lower case, so for
        // requestId r1 the input is "{request_id:r1}" followed by the Secret.
        val secret = EncryptUtils.encryptMD5ToString("{request_id:" + key.getString("requestId") + "}" + Base.getUser().Secret)
        assertEquals(secret.lowercase(), key.getString("secret"))
        val system = JSONObject(call(web, "getSystemInfo", null)!!)
        assertEquals("android", system.getString("platform"))
        assertEquals("1002", system.getString("appCode"))
    }

    @Test
    fun bridgeClosesPageAndOpensNews() {
        signIn()
        val task = openFromMine()
        // openInformationPage reaches the listener as onTaskClick with {"type":"news"}.
        call(task.web, "openInformationPage", "")
        assertEquals("click {\"type\":\"news\"}", events.last())
        // closeWebView with type DESTROY_ACCOUNT finishes the task activity.
        call(task.web, "closeWebView", "{\"type\":\"DESTROY_ACCOUNT\"}")
        assertTrue(task.isFinishing)
    }

    @Test
    fun rewardVideoThenServerReward() {
        signIn()
        val task = openFromMine()
        val js = watchRewardVideo(task.web, "{\"type\":\"limit_time\",\"title\":\"奖励\"}")
        // The reply's JSON sits inside a JavaScript string, so its quotes appear escaped as \" in
        // js.
        assertTrue(js, js.contains("\\\"awardTotal\\\":50") && js.contains("TOAST"))
    }

    @Test
    fun shareDownloadsImageThenSharesToWeChat() {
        signIn()
        val web = openFromMine().web
        // A type 1 share to weixin with package com.tencent.mm not installed ends in a toast and
        // starts nothing.
        call(web, "shareTo", "{\"provider\":\"weixin\",\"type\":1,\"content\":\"邀请码\"}")
        assertEquals("尚未安装微信", toast())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val image = server.url() + "/img/FF8800.png?w=40"
        // With the package installed, a type 2 share downloads the image from the test server
        // first; the share activity starts only afterwards, so the test waits for it.
        call(web, "shareTo", "{\"provider\":\"weixin\",\"type\":2,\"sceneType\":1,\"imageUrl\":\"$image\"}")
        var shared: Intent? = null
        waitFor { shadowOf(app).nextStartedActivity?.also { shared = it } != null }
        assertEquals(ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), shared!!.component)
        assertTrue(shared!!.hasExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun fileInputPicksThroughSystemPicker() {
        signIn()
        val task = openFromMine()
        var picked: Array<Uri>? = null
        // A minimal chooser request: one image, no capture; createIntent is never used for the
        // result here.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        // The callback keeps whatever URIs the chrome client hands back.
        shadowOf(task.web).webChromeClient!!.onShowFileChooser(task.web, ValueCallback { picked = it }, params)
        shadowOf(Looper.getMainLooper()).idle()
        // The chooser asks the system picker with ACTION_GET_CONTENT and waits for a result.
        val request = shadowOf(task).peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val file = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Returning the file's URI as RESULT_OK must reach the callback as a list holding just
        // that URI.
        shadowOf(task).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Uri.fromFile(file)), picked?.toList())
    }
}

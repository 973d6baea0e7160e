/*
 * Exercises the web container activity under Robolectric. It covers loading the URL from the "url"
 * extra, answering JavaScript bridge calls made through call(), and the screens those calls open.
 * Before each test, signIn() signs in through TaskApi and waits until Base reports a user and a
 * login, because bridge answers such as getUserInfo depend on it. open() builds H5Activity on the
 * test server's activity page by default; a test passing another host checks that user data and
 * the secret are withheld there. Started activities are read off the application shadow's queue,
 * one per nextStartedActivity call.
 */
package com.ralverel.weather.ui.h5

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.WebSettings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.game.GameActivity
import com.solbevex.base.Base
import com.solbevex.task.api.TaskApi
import com.solbevex.task.call
import com.solbevex.task.watchRewardVideo
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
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
import java.util.concurrent.TimeUnit

/** H5Activity: loads the URL it is started with and answers the page's bridge calls; the game centre it opens. */
@RunWith(RobolectricTestRunner::class)
class H5ActivityTest : ServerTest() {
    /**
     * Getters rather than stored values, so each access reads the current application and server
     * URL.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val url get() = server.url() + "/activity?from=h5"

    @Before
    fun signIn() {
        // removeUser runs first so that a user left over from an earlier test cannot satisfy the
        // wait below before this auth completes.
        Base.removeUser()
        TaskApi.auth("13800138000")
        waitFor { Base.user != null && Base.isLogin() }
    }

    private fun open(url: String = this.url): H5Activity =
        Robolectric.buildActivity(H5Activity::class.java, Intent(app, H5Activity::class.java).putExtra("url", url)).setup().get()

    /**
     * mWebView is nullable on the activity. After setup() it is expected to be set, and !! fails
     * the test if it is not.
     */
    private val H5Activity.web get() = mWebView!!

    @Test
    fun loadsUrlAndAnswersBridge() {
        val h5 = open()
        // The page must load exactly the URL passed in, query included.
        assertEquals(url, shadowOf(h5.web).lastLoadedUrl)
        // Bridge replies are JSON strings. account echoes the number used in signIn().
        assertEquals("13800138000", JSONObject(call(h5.web, "getUserInfo", null)!!).getString("account"))
        assertTrue(JSONObject(call(h5.web, "getSecretKey", null)!!).getString("secret").isNotEmpty())
        assertEquals("Android", JSONObject(call(h5.web, "getSystemInfo", null)!!).getString("platform"))

        // openInformationPage starts MainActivity with type READ_NEWS and finishes the web page.
        call(h5.web, "openInformationPage", null)
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("READ_NEWS", main.getStringExtra("type"))
        assertTrue(h5.isFinishing)
    }

    @Test
    fun otherSitesPageGetsNoSecretNorUserAndNoInsecureContent() {
        // A page on a different host gets null from both the secret and user calls. Mixed content
        // is never allowed on it either.
        val h5 = open("https://other.example/page")
        assertNull(call(h5.web, "getSecretKey", null))
        assertNull(call(h5.web, "getUserInfo", null))
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, h5.web.settings.mixedContentMode)
    }

    @Test
    fun closeAfterAccountDestroyedSignsOut() {
        val h5 = open()
        // closeWebView with type DESTROY_ACCOUNT clears the stored auth, sends MainActivity a
        // logout type, then finishes.
        call(h5.web, "closeWebView", "{\"type\":\"DESTROY_ACCOUNT\"}")
        assertTrue(h5.uiViewModel.spTools.getBladeAuth().isNullOrEmpty())
        // the home screen finishes the sign-out
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("logout", main.getStringExtra("type"))
        assertTrue(h5.isFinishing)
    }

    @Test
    fun rewardVideoWithoutTypeIsTheTimedTask() {
        val h5 = open()
        // An empty payload is handled as the timed task. The returned script embeds escaped JSON,
        // hence the backslash-quoted awardTotal of 50 and a limit_time key.
        val js = watchRewardVideo(h5.web, "{}")
        assertTrue(js, js.contains("\\\"awardTotal\\\":50") && js.contains("limit_time"))
    }

    @Test
    fun shareTextToQqLeavesThePageAlone() {
        val h5 = open()
        // Installing a package under this name lets the share resolve to that app's launcher
        // component. A text share carries no url extra, and H5Activity keeps its own intent.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        call(h5.web, "shareTo", "{\"provider\":\"qq\",\"type\":1,\"content\":\"邀请码 ABC\"}")
        val qq = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity"), qq.component)
        assertNull(qq.getStringExtra("url"))
        assertEquals(H5Activity::class.java.name, h5.intent.component!!.className)
    }

    @Test
    fun gameCentreListsGamesAndAsksForStorage() {
        val h5 = open()
        // openGame starts GameActivity and finishes the web page. The game screen is then built
        // from that intent.
        call(h5.web, "openGame", "{\"id\":1}")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(GameActivity::class.java.name, intent.component!!.className)
        assertTrue(h5.isFinishing)

        val game = Robolectric.buildActivity(GameActivity::class.java, intent).setup().get()
        // Advances the main looper by 100 ms so the game list has its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        val list = game.findViewById<RecyclerView>(R.id.gameList)
        assertEquals(3, list.adapter!!.itemCount)
        // Position 1 is the second of the three games.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("成语大富翁", row.findViewById<TextView>(R.id.gameItemTitle).text.toString())
        assertEquals("开店赚金币，成语接不停", row.findViewById<TextView>(R.id.gameItemDesc).text.toString())
        // Tapping a game first requests storage write permission with request code 1000, read back
        // from the shadow's last request.
        row.performClick()
        val asked = shadowOf(game).lastRequestedPermission
        assertEquals(1000, asked.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
    }
}

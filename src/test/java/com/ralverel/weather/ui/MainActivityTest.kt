/*
 * Runs MainActivity and its MainFragment under Robolectric against the test server, reading the
 * screens the app starts from the application's started-activity queue through next(). A city
 * comes either from simulated LocationManager fixes after locate() grants permission, or from
 * putSavedCity; signIn() logs a user in by posting straight to the server's one-key login and
 * storing the reply. loaded() is the common gate, waiting for both the city name and the almanac
 * weekday before any assertion. Some tests reach private state by reflection, such as
 * SwipeRefreshLayout's listener and the server's route table, which one test replaces and restores
 * in finally.
 */
package com.ralverel.weather.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.os.Looper
import java.time.Duration
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gallevel.conference.ui_business.event.MsgEvent
import com.ralverel.weather.EventFlag
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.city.CityListActivity
import com.ralverel.weather.ui.city.add.AddCityActivity
import com.ralverel.weather.ui.day.DayActivity
import com.ralverel.weather.ui.game.GameActivity
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.gallevel.conference.ui_business.view.UpdateDialog
import com.lzf.easyfloat.EasyFloat
import com.youth.banner.Banner
import com.ralverel.weather.bean.User
import com.ralverel.weather.share.SharePopDialog
import com.ralverel.weather.ui.mine.MineActivity
import com.ralverel.weather.ui.yj.YjActivity
import com.solbevex.auth.AuthActivity
import com.solbevex.task.TaskActivity
import com.solbevex.task.call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import com.solbevex.news.util.RewardBaidu
import java.io.File
import java.lang.reflect.Proxy
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The home screen (`/app/main`): MainActivity hosting MainFragment, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ServerTest() {
    /**
     * A getter, so each use reads the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter too: SPTools is fetched from Koin at each use, never cached.
     */
    private val sp get() = KoinJavaComponent.get(SPTools::class.java)

    /** The device's position, as Android's location service reports it, with the permission granted. */
    private fun locate(lat: Double, lng: Double) {
        // Both location permissions are granted before the fix is delivered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Latitude comes first here, unlike the repository's longitude-first order; the fix is
        // stamped with the current time.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
    }

    /**
     * name fills the city, district and eleventh slots, code the second.
     */
    private fun city(name: String, code: String) = CityInfo(name, code, "", "", name, "", "", "", "", "", name, null)

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun home(intent: Intent? = null): Activity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Home loaded: weather shown and the almanac card filled (its day info arrives after the weather). */
    private fun loaded(a: Activity, city: String) = waitFor(20) {
        // The weekday field fills only after the weather, so the city name alone does not mean the
        // home screen has loaded.
        a.text(R.id.tvCurCity).contains(city) && a.text(R.id.main_hl_week).isNotEmpty()
    }

    /** The next screen the app starts (ARouter and Navigator start them through the application). */
    private fun next(): Intent {
        // nextStartedActivity removes the intent it returns, so each started screen is seen once.
        var started: Intent? = null
        waitFor { started = shadowOf(app).nextStartedActivity; started != null }
        return started!!
    }


    /** Signs [phone] in on the server (one-key) and stores the user as the app's login screens do. */
    private fun signIn(phone: String = "13800138000") {
        // Posts the phone as token to the one-key login, bypassing the app's own login screens.
        val body = OkHttpClient().newCall(Request.Builder().url(server.url() + "/blade-inspire/app/oauth/quick/login")
            .post(FormBody.Builder().add("token", phone).build()).build()).execute().body!!.string()
        // Only the reply's data object becomes the stored User.
        sp.putUser(GsonUtils.fromJson(JSONObject(body).getJSONObject("data").toString(), User::class.java))
    }

    /**
     * first() throws if no MainFragment is attached.
     */
    private fun fragment(a: Activity) = (a as MainActivity).supportFragmentManager.fragments.filterIsInstance<MainFragment>().first()

    /**
     * Empty when the file does not exist yet, so contains checks fail until the library writes it.
     */
    private fun statRecord() = File(app.filesDir, "__local_stat_cache.json").let { if (it.exists()) it.readText() else "" }

    @Test
    fun locatedCityWeatherAndPullToRefresh() {
        locate(31.23, 121.47)
        val a = home()
        loaded(a, "上海")
        // For example 23° or -3°.
        assertTrue(a.text(R.id.tvTemperature).matches(Regex("-?\\d+°")))
        assertTrue(a.text(R.id.tvWeather).isNotEmpty())
        assertTrue(a.text(R.id.tvTodayBottom).startsWith("今天\n"))
        assertTrue(a.text(R.id.tvTomorrowBottom).startsWith("明天\n"))
        // the day cards give the day's and the night's weather in words ("多云", "多云转小雨")
        for (card in listOf(R.id.tvTodayWeather, R.id.tvTomorrowWeather)) assertTrue(a.text(card), a.text(card).matches(Regex("\\p{IsHan}+(转\\p{IsHan}+)?")))
        assertTrue(a.text(R.id.tvAqi).isNotEmpty())
        assertTrue(a.text(R.id.tvSunRise).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(a.text(R.id.tvUpdateTime).endsWith("更新"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivLocate).visibility)
        // The first child of each chart holds one view per day, 15, or per hour, 24.
        assertEquals(15, (a.findViewById<ViewGroup>(R.id.weather_view).getChildAt(0) as ViewGroup).childCount)
        assertEquals(24, (a.findViewById<ViewGroup>(R.id.weather_view24).getChildAt(0) as ViewGroup).childCount)
        assertEquals(5, a.findViewById<RecyclerView>(R.id.rvLifeIndex).adapter!!.itemCount)
        // The located city is stored as the auto-location city.
        assertEquals("上海", sp.getAutoLocationCityInfo()!!.city)

        // the phone moves to Beijing; a pull relocates it
        locate(39.90, 116.40)
        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.refresh)
        // Sets the spinner and then calls the private listener directly, as a pull gesture would.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits for the new city and for the spinner to stop.
        waitFor(20) { a.text(R.id.tvCurCity).contains("北京") && !refresh.isRefreshing }
    }

    @Test
    fun savedCityWithoutPermissionThenCityPickedElsewhere() {
        sp.putSavedCity(city("北京", "101010100"))
        val a = home()
        loaded(a, "北京")
        // Without permission the status line shows the permission message and the locate icon is
        // gone.
        assertEquals("无法定位，请开启定位权限", a.text(R.id.tvUpdateTime))
        assertEquals(View.GONE, a.findViewById<View>(R.id.ivLocate).visibility)

        // CityListActivity / AddCityActivity post the picked city
        EventBus.getDefault().post(MsgEvent(EventFlag.addCityByName, city("上海", "101020100")))
        waitFor(20) { a.text(R.id.tvCurCity).contains("上海") && a.text(R.id.tvWindAndHumidity).isNotEmpty() }

        // a start without network: the status line says so
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // A second home built after the network is removed shows the message right after setup.
        assertEquals("网络连接不可用，请检查网络设置", home().text(R.id.tvUpdateTime))
    }

    @Test
    fun noCityNoPermissionGoesToAddCity() {
        // Neither a saved city nor a location permission.
        home()
        assertEquals(AddCityActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun cityListAndDayPages() {
        locate(31.23, 121.47)
        val a = home()
        loaded(a, "上海")
        a.findViewById<View>(R.id.tvCurCity).performClick()
        assertEquals(CityListActivity::class.java.name, next().component!!.className)
        a.findViewById<View>(R.id.ivAddCity).performClick()
        assertEquals(CityListActivity::class.java.name, next().component!!.className)
        a.findViewById<View>(R.id.viewToday).performClick()
        // Each day view passes its position as index: today 0, tomorrow 1.
        next().let { assertEquals(DayActivity::class.java.name, it.component!!.className); assertEquals(0, it.getIntExtra("index", -1)) }
        a.findViewById<View>(R.id.viewTomorrow).performClick()
        assertEquals(1, next().getIntExtra("index", -1))
        (a.findViewById<ViewGroup>(R.id.weather_view).getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        assertEquals(3, next().getIntExtra("index", -1))
    }

    @Test
    fun almanacSentenceAndHiddenRewardVideo() {
        sp.putSavedCity(city("北京", "101010100"))
        val a = home()
        loaded(a, "北京")
        // the phone's day and the almanac's weekday are one date (the phone keeps China's time, as the server)
        val today = LocalDate.now()
        // %02d pads the day, 5 becoming 05; the weekday is the full Chinese name, such as 星期五.
        assertEquals("%02d".format(today.dayOfMonth) + " " + today.format(DateTimeFormatter.ofPattern("EEEE", Locale.CHINA)),
            a.text(R.id.main_hl_day) + " " + a.text(R.id.main_hl_week))
        assertTrue(a.text(R.id.main_hl_lunar).isNotEmpty())
        assertTrue(a.text(R.id.main_hl_yi_desc).isNotEmpty())
        val wishes = a.findViewById<TextView>(R.id.main_hl_wishes_tv)
        waitFor { wishes.text.isNotEmpty() }
        wishes.performClick()
        wishes.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Two taps leave no record with this id; only the third is expected to lead to one.
        assertFalse(statRecord().contains("945730156_1"))
        wishes.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the ad shows 200 ms after loading
        waitFor(20) { statRecord().contains("\"i\":\"945730156_1\"") }
    }

    @Test
    fun warningFromPushOpensWarningPage() {
        sp.putSavedCity(city("北京", "101010100"))
        // The warning id passed with a push start is expected unchanged on YjActivity.
        home(Intent().putExtra("type", "push").putExtra("wId", "101010100202612171"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        var started: Intent
        // Other screens may start first, so intents are drained until YjActivity.
        do started = next() while (started.component!!.className != YjActivity::class.java.name)
        assertEquals("101010100202612171", started.getStringExtra("wId"))
    }

    @Test
    fun warningsBannerOpensTheWarning() {
        // a city whose weather today calls for a warning
        val cities = serverData("/s10/city/getCity").asJsonObject.getAsJsonArray("cityAll").map { it.asJsonObject }
        // Takes entries whose city equals their district and picks the first whose home data has
        // warnings; first throws if none has any.
        val (warned, warns) = cities.filter { it["city"] == it["district"] }.asSequence()
            .map { it to serverData("/s10/weather/get/Home", "name" to it["city"].asString).asJsonObject.getAsJsonArray("warns") }
            .first { it.second.size() > 0 }
        val name = warned["city"].asString
        sp.putSavedCity(city(name, warned["cityCode"].asString))
        val a = home()
        loaded(a, name)
        val banner = a.findViewById<Banner<*, *>>(R.id.banner2)
        waitFor { banner.visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        // The card shown on the banner's current page.
        val card = pages.findViewHolderForAdapterPosition(banner.viewPager2.currentItem)!!.itemView
        // the whole card shows: its last line lies inside the banner
        assertTrue(card.findViewById<View>(R.id.content).bottom + card.paddingBottom <= banner.height)
        card.performClick()
        var started: Intent
        do started = next() while (started.component!!.className != YjActivity::class.java.name)
        // The card opens the first warning of that city.
        assertEquals(warns[0].asJsonObject["id"].asString, started.getStringExtra("wId"))
    }

    @Test
    fun backgroundFromServerAndReloadOnBg() {
        sp.putSavedCity(city("北京", "101010100"))
        val a = home()
        loaded(a, "北京")
        // The stored home background URL must point at the test server.
        waitFor { SPUtils.getInstance().getString("home-bg").startsWith(server.url()) }
        val first = SPUtils.getInstance().getString("home-bg")
        // With group 3 stored, a bg intent makes the fragment load a different background.
        SPUtils.getInstance().put("home-bg-groupId", "3")
        fragment(a).handleIntent(Intent().putExtra("type", "bg"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitFor { SPUtils.getInstance().getString("home-bg") != first }
    }

    @Test
    fun shareScreenshotWithQrCode() {
        sp.putSavedCity(city("北京", "101010100"))
        val a = home()
        loaded(a, "北京")
        // The click is repeated until the share dialog appears, since sharing waits for the screen
        // capture.
        waitFor { a.findViewById<View>(R.id.ivShare).performClick(); ShadowDialog.getLatestDialog() is SharePopDialog }
    }

    @Test
    fun avatarSignsInOrOpensMine() {
        sp.putSavedCity(city("北京", "101010100"))
        // the avatar, the welfare float and the game float, tapped in turn: the screens they open
        fun opened(a: Activity) = listOf<View>(a.findViewById(R.id.ivMore), EasyFloat.getFloatView("fuli")!!, EasyFloat.getFloatView("game")!!)
            .map { it.performClick(); next().component!!.className }
        val out = home()
        loaded(out, "北京")
        // Signed out, all three lead to AuthActivity.
        assertEquals(List(3) { AuthActivity::class.java.name }, opened(out))

        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = home()
        loaded(a, "北京")
        assertEquals(listOf(MineActivity::class.java.name, TaskActivity::class.java.name, GameActivity::class.java.name), opened(a))
    }

    /**
     * Collects that view's text from every shown dialog, skipping dialogs without it.
     */
    private fun dialogText(id: Int) = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun inviteCountOnceADayThenIncome() {
        // 13300133000 signed up with 13500135000's invite code
        signIn("13500135000")
        sp.putSavedCity(city("北京", "101010100"))
        loaded(home(), "北京")
        // The first start shows the invite count; the second shows the income of 1000.
        waitFor { "成功邀请1位好友" in dialogText(R.id.main_invite_count) }
        loaded(home(), "北京")
        waitFor { "1000" in dialogText(R.id.main_invite_gold) }
    }

    @Test
    fun emptyModuleAndInviteRepliesLeaveHomeWorking() {
        @Suppress("UNCHECKED_CAST")
        val routes = server.javaClass.getDeclaredField("routes").apply { isAccessible = true }.get(server) as MutableMap<String, Any>
        val paths = listOf("s10/weather/app/modules_status", "blade-inspire/friend/invite/count", "blade-inspire/friend/invitecode/income")
        val saved = paths.map { routes.getValue(it) }
        // The nested Route type is loaded by name so a Proxy can implement it.
        val route = Class.forName("server.ReplacementServer\$Route")
        val asked = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()
        // what would crash the app on the phone (coroutine failures end here on the main thread)
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Uncaught main-thread exceptions are collected so they can be asserted as an empty list.
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // the server answers these three with success and no data
            paths.forEach { p -> routes[p] = Proxy.newProxyInstance(route.classLoader, arrayOf(route)) { _, _, _ -> asked.add(p); null } }
            signIn()
            sp.putSavedCity(city("北京", "101010100"))
            loaded(home(), "北京")
            // All three replaced paths must have been requested.
            waitFor { asked.size == 3 }
            val settled = System.currentTimeMillis() + 1000
            // One more second lets late failures reach the handler.
            waitFor { System.currentTimeMillis() > settled }
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            // Restored in finally so later tests see the original routes and handler.
            paths.zip(saved).forEach { (p, r) -> routes[p] = r }
            main.uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun signInIntents() {
        signIn()
        sp.putSavedCity(city("北京", "101010100"))
        home(Intent().putExtra("type", "logout"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // A logout intent clears the stored login.
        waitFor { !sp.isLogin() }

        // the task centre's "sign in" opens the sign-in first
        home(Intent().putExtra("type", "login"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(AuthActivity::class.java.name, next().component!!.className)

        // the password screen's "one-key sign-in"
        home(Intent().putExtra("type", "oneKeyLogin"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(AuthActivity::class.java.name, next().component!!.className)

        // an expired session: the user is dropped and asked to sign in again
        signIn()
        home(Intent().putExtra("type", "reLogin"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // reLogin drops the user before opening AuthActivity.
        assertFalse(sp.isLogin())
        assertEquals(AuthActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun adFlagsHomeAdAndUpdateCheck() {
        sp.putSavedCity(city("北京", "101010100"))
        // The controller is kept so the activity can be recreated later.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = home.get()
        loaded(a, "北京")
        waitFor { a.findViewById<ViewGroup>(R.id.viewMidAd).childCount > 0 }
        // After loading, the splash ad flag is on and the day ad flag off.
        assertTrue(sp.getShowSplashAd())
        assertFalse(sp.getShowDayAd())
        waitFor { a.supportFragmentManager.fragments.any { it is UpdateDialog } }
        // turned: the restored dialog's "later" still closes it
        val restored = home.recreate().get().supportFragmentManager.fragments.filterIsInstance<UpdateDialog>().first()
        restored.requireView().findViewById<View>(R.id.tv_delay).performClick()
        waitFor { !restored.isAdded }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone 1080 px wide: the scripted swipe runs down x = 600 px
    fun readNewsIntentScrollsToTheNewsList() {
        sp.putSavedCity(city("北京", "101010100"))
        // Allowing overlays lets the floating views be shown.
        ShadowSettings.setCanDrawOverlays(true)
        signIn()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        loaded(home.get(), "北京")
        // the task centre's "read news" brings the home screen back with READ_NEWS
        EasyFloat.getFloatView("fuli")!!.performClick()
        val task = Robolectric.buildActivity(TaskActivity::class.java, next()).setup().get()
        // Calls openInformationPage on the task page's web view, as its script would.
        call(task.taskFragment.mWebView!!, "openInformationPage", "")
        val read = next()
        assertEquals(MainActivity::class.java.name, read.component!!.className)
        // The intent reaches the same activity instance through newIntent.
        home.newIntent(read)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val a = home.get()
        assertTrue(fragment(a).isClose)
        assertEquals("read_news", RewardBaidu.taskType)
        // Dismissing the news float keeps it from lingering into later tests.
        EasyFloat.dismiss("news")
    }

    @Test
    fun backClosesNewsListFirstThenLeaves() {
        sp.putSavedCity(city("北京", "101010100"))
        val a = home()
        loaded(a, "北京")
        val f = fragment(a)
        f.switchState() // the news list, as scrolling the header away opens it
        // The first back only closes the news list; the second finishes the activity.
        a.onBackPressed()
        assertFalse(f.isClose)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        assertFalse(f.isClose)
    }
}

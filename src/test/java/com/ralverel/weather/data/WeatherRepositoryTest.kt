/*
 * Exercises WeatherRepository, taken from Koin, against the server that ServerTest provides, and
 * turns each Flow of NetResult into one value with runBlocking. ok() demands a NetSuccess and
 * hands back its data, while get() returns the raw result so that error codes can be asserted.
 * Per-device data follows the id given to CurrentUser.logId, and signed calls take a requestId and
 * secret from SPTools.signature() after putUser has stored the user they act as. The last test
 * points the weather.server property at a closed port and then removes the active network,
 * reaching two distinct transport error codes.
 */
package com.ralverel.weather.data

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.gallevel.conference.ui_common.utils.MD5Util
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.Feedback
import com.ralverel.weather.bean.User
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.NetSuccess
import com.ralverel.weather.network.UploadRequestBody
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The data layer's jobs through WeatherRepository, as Koin wires it, against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class WeatherRepositoryTest : ServerTest() {
    // got on first use: Koin builds the repository (and its base URL) then
    private val repo by lazy { KoinJavaComponent.get(WeatherRepository::class.java) }
    /**
     * Also fetched from Koin only on first use, so a test reaches it after the test setup has run.
     */
    private val sp by lazy { KoinJavaComponent.get(SPTools::class.java) }

    /**
     * Takes the first emission only and blocks until it arrives; anything the flow emits later is
     * ignored.
     */
    private fun <T> Flow<NetResult<T>>.get(): NetResult<T> = runBlocking { first() }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Flow<NetResult<T>>.ok(): T {
        val r = get()
        // The failure message carries the code and msg, so a rejected call shows the server's
        // reason rather than a bare assertion failure.
        assertTrue("${r.code} ${r.msg}", r is NetSuccess)
        // Unchecked cast: the caller's T decides what the data is read as.
        return r.data as T
    }

    /**
     * Only the city and district slots are filled; the other strings are empty and the last
     * argument is null.
     */
    private fun city(city: String, district: String) =
        CityInfo(city, "", "", "", district, "", "", "", "", "", "", null)

    private fun login(phone: String, password: String): NetResult<User> {
        // A fresh signature for each login supplies the requestId and secret sent with it.
        val s = sp.signature()
        // The password goes out as its MD5 string; the device id is fixed as device-1.
        return repo.loginWithPassword(phone, "device-1", "", MD5Util.getStringMD5(password), s.requestId, s.secret, "1", "1.0").get()
    }

    @Test
    fun eachDeviceKeepsItsOwnCityList() {
        // The nanoTime suffix gives an id unused by earlier runs against the same server, so its
        // list starts empty.
        val deviceA = "device-a-" + System.nanoTime()
        CurrentUser.logId(deviceA)
        assertTrue(repo.getMyCityList().ok().isEmpty())
        assertEquals("添加成功", repo.addCity("101020100", "310100").ok())
        // With an empty city code, district code 110108 alone adds a city, which the list then
        // reports as 101010200.
        repo.addCity("", "110108").ok() // 海淀 by district code alone
        assertEquals(listOf("101020100", "101010200"), repo.getMyCityList().ok().map { it.cityCode })
        // the catalogue marks the hot cities already in this device's list
        val catalogue = repo.getCityList().ok()
        assertTrue(catalogue.cityAll.size > catalogue.hotCity.size)
        // Only the hot city this device added, 101020100, carries inMyCityList.
        assertEquals(listOf("101020100"), catalogue.hotCity.filter { it.inMyCityList }.map { it.cityCode })

        // A fresh id sees an empty list and no flagged hot cities, so both are kept per device.
        CurrentUser.logId("device-b-" + System.nanoTime())
        assertTrue(repo.getMyCityList().ok().isEmpty())
        assertTrue(repo.getCityList().ok().hotCity.none { it.inMyCityList })

        CurrentUser.logId(deviceA)
        // delCityFromMyList answers with the remaining list, and a following getMyCityList
        // confirms it.
        assertEquals(listOf("101010200"), repo.delCityFromMyList("101020100").ok().map { it.cityCode })
        assertEquals(listOf("101010200"), repo.getMyCityList().ok().map { it.cityCode })
    }

    @Test
    fun homeWeatherForACityAndForCoordinates() {
        // The district decides the code: 闵行 under 上海 gives 101020200.
        val home = repo.getHomeData(city("上海", "闵行")).ok()
        assertEquals("101020200", home.city.cityCode)
        // Expected sizes: 15 daily entries, 2 in weather2 and 24 hourly entries.
        assertEquals(15, home.weather15.size)
        assertEquals(2, home.weather2.size)
        assertEquals(24, home.weathHour24.size)
        assertTrue(home.lifeList.isNotEmpty() && home.temp.isNotEmpty())
        // callers pass longitude first; the nearest catalogue city answers
        assertEquals("101010200", repo.getHomeDataByLocation("116.31", "39.95").ok().city.cityCode)
        // The address passed as third argument comes back unchanged as formattedAddress.
        val located = repo.getHomeDataByLocation("121.38", "31.11", "上海市闵行区莘庄").ok().city
        assertEquals("101020200" to "上海市闵行区莘庄", located.cityCode to located.formattedAddress)
        // an unknown city is an error code, not a throw
        assertEquals(400, repo.getHomeData(city("火星", "火星")).get().code)
    }

    @Test
    fun dayPagesSentenceAndWarnings() {
        val days = repo.getDayWeatherInfo(city("北京", "北京")).ok()
        assertEquals(15, days.size)
        // The first day's nlYear must end with 年 and its als list must not be empty.
        assertTrue(days[0].nlYear.endsWith("年") && days[0].als.isNotEmpty())
        assertTrue(repo.getDailySentence().ok().content.isNotEmpty())
        val s = sp.signature()
        // An empty id gives an empty warnings list, while id 12 is refused with 400.
        assertTrue(repo.warnings(mapOf("id" to ""), s.requestId, s.secret, "", "").ok().isEmpty())
        assertEquals(400, repo.warnings(mapOf("id" to "12"), s.requestId, s.secret, "", "").get().code)
    }

    @Test
    fun passwordLoginThenSignedCalls() {
        // A wrong password for a known number gives 2009; the number 13600000000 gives 2008.
        assertEquals(2009, login("13800138000", "wrong").code)
        assertEquals(2008, login("13600000000", "abc123").code)
        val user = login("13800138000", "abc123").let { assertTrue(it is NetSuccess); it.data!! }
        assertTrue(user.Secret.isNotEmpty())
        // putUser comes before signature() so the signed calls below act as this user.
        sp.putUser(user)

        var s = sp.signature()
        val info = repo.getUser(user.user_id, s.requestId, s.secret, "1", "1.0").ok()
        assertEquals("13800138000", info.phone)
        // Expected server figures: goldTotal 2000 and one award in each task list.
        assertEquals(2000L, repo.inviteIncome(s.requestId, s.secret, "1", "1.0").ok().goldTotal)
        assertEquals(1, repo.rewardTask("limit_time", s.requestId, s.secret, "1", "1.0").ok().awardList.size)
        assertEquals(1, repo.readNewsTask(s.requestId, s.secret, "1", "1.0").ok().awardList.size)
        info.name = "晴天大王"
        assertEquals("晴天大王", repo.updateUser(info, s.requestId, s.secret, "1", "1.0").ok().name)
        // a password change needs the code the server sent (it is only in the server's log)
        s = sp.signature()
        repo.getVerificationCode("13800138000", s.requestId, s.secret, "1", "1.0").ok()
        // 000000x is not the code the server sent, so modifyPassword answers 2011.
        assertEquals(2011, repo.modifyPassword(MD5Util.getStringMD5("x1"), "000000x", s.requestId, s.secret, "1", "1.0").get().code)
    }

    @Test
    fun unknownOrLoggedOutSessionGets401() {
        val user = login("13900139000", "sun2024").data!!
        sp.putUser(user)
        var s = sp.signature()
        // After logout the same stored user's next signed call gets 401.
        repo.logout(mapOf("platName" to "android", "deviceId" to "device-1", "deviceToken" to ""), s.requestId, s.secret, "1", "1.0").ok()
        s = sp.signature()
        assertEquals(401, repo.inviteIncome(s.requestId, s.secret, "1", "1.0").get().code)

        // Swapping the secret and token inside the user's JSON makes a user the server does not
        // know, which gets 401 too.
        val json = GsonUtils.toJson(user).replace(user.Secret, "not-a-secret").replace(user.access_token, "not-a-token")
        sp.putUser(GsonUtils.fromJson(json, User::class.java))
        s = sp.signature()
        assertEquals(401, repo.getUser(user.user_id, s.requestId, s.secret, "1", "1.0").get().code)
    }

    @Test
    fun oneKeyLoginCreatesTheAccountOfANewNumber() {
        // For example nanoTime % 9000 = 123 gives suffix 1123 and phone 13500001123.
        val phone = "1350000" + (1000 + System.nanoTime() % 9000)
        val first = repo.login(mapOf("token" to phone, "platName" to "android", "deviceId" to "d", "deviceToken" to "d"), "1", "1.0").ok()
        // The first one-key login returns the phone as account with isFirst 1; a repeat gives 0.
        assertEquals(phone to 1, first.account to first.isFirst)
        assertEquals(0, repo.login(mapOf("token" to phone, "platName" to "android", "deviceId" to "d", "deviceToken" to "d"), "1", "1.0").ok().isFirst)
    }

    @Test
    fun uploadsAreServedBackAndFeedbackIsKept() {
        sp.putUser(login("13800138000", "abc123").data!!)
        val file = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // Holds the last (uploaded, total) pair reported by the listener.
        var progress = 0L to 0L
        val listener = object : UploadRequestBody.UploadListener {
            override fun onProgressUpdate(uploaded: Long, total: Long) { progress = uploaded to total }
        }
        val s = sp.signature()
        val info = repo.uploadFile(file, "image/png", listener, s.requestId, s.secret, "1", "1.0").ok()
        // Idling the main looper lets any progress callbacks posted there run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4L to 4L, progress)
        // A plain OkHttpClient downloads the returned URL to show the server kept the exact four
        // bytes.
        val bytes = OkHttpClient().newCall(Request.Builder().url(info.url!!).build()).execute().body!!.bytes()
        assertEquals(listOf<Byte>(1, 2, 3, 4), bytes.toList())
        // Two files in, two upload results out.
        assertEquals(2, repo.uploadFiles(listOf(file, file), "image/png", listener, s.requestId, s.secret, "1", "1.0").ok().size)
        val feedback = Feedback("下雨没提醒").apply { images = info.url; userPhone = "13800138000" }
        assertTrue(repo.feedback(feedback, s.requestId, s.secret, "1", "1.0").get() is NetSuccess)
        // Feedback with empty text is refused with 400.
        assertEquals(400, repo.feedback(Feedback(""), s.requestId, s.secret, "1", "1.0").get().code)
    }

    @Test
    fun backgroundGroupInUseIsMarked() {
        CurrentUser.logId("device-d-" + System.nanoTime())
        val s = sp.signature()
        // imeiId is the id just logged, so the group list belongs to this device.
        val args = mapOf("imeiId" to CurrentUser.userId)
        assertTrue(repo.groupList(args, s.requestId, s.secret, "", "").ok().none { it.turnOn == 1 })
        // args plus groupId 3 makes a new map; args itself stays without groupId.
        repo.useGroup(args + ("groupId" to "3"), s.requestId, s.secret, "", "").ok()
        assertEquals(listOf("3"), repo.groupList(args, s.requestId, s.secret, "", "").ok().filter { it.turnOn == 1 }.map { it.groupId })
        // setBackground answers with the group marked in use.
        assertEquals("3", repo.setBackground(args, s.requestId, s.secret, "", "").ok().groupId)
    }

    @Test
    fun newsModulesAdsAndStarts() {
        CurrentUser.logId("device-e-" + System.nanoTime())
        val channels = repo.getNewsChannel().ok()
        assertTrue(channels.myChannel.isNotEmpty())
        val type = channels.myChannel[0].type
        // Saving a single type leaves myChannel holding just that type.
        repo.editNewsChannel(type.toString()).ok()
        assertEquals(listOf(type), repo.getNewsChannel().ok().myChannel.map { it.type })
        // rows 5 caps the page, hence 1..5 items; the key channeType is sent as it stands.
        assertTrue(repo.getNews(mapOf("page" to "1", "rows" to "5", "channeType" to "$type", "city" to "北京")).ok().size in 1..5)
        assertEquals("huawei", repo.getModulesConfig("huawei").ok().appChannelName)
        assertTrue(repo.queryIfShowAd().ok().isNotEmpty())
        assertTrue(repo.getAdvertiserConfig().get() is NetSuccess)
        assertTrue(repo.adClickedCallback("ad-1").get() is NetSuccess)
        assertTrue(repo.appStart().get() is NetSuccess)
        assertTrue(repo.pushStart().get() is NetSuccess)
        val s = sp.signature()
        assertTrue(repo.register(mapOf("imei" to "i", "deviceId" to "d-e"), s.requestId, s.secret, "1", "1.0").get() is NetSuccess)
    }

    @Test
    fun unreachableServerAndOfflinePhoneAreErrorCodes() {
        // Binding port 0 and closing the socket at once leaves a port with nothing listening.
        val closed = ServerSocket(0).use { it.localPort }
        val old = System.getProperty("weather.server")
        System.setProperty("weather.server", "http://127.0.0.1:$closed")
        try {
            // repo is first used inside the try, so it is built while the property names the
            // closed port; the failure is code -10002, not an exception.
            assertEquals(-10002, repo.getMyCityList().get().code)
        } finally {
            System.setProperty("weather.server", old)
        }
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the call yields -10003.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(-10003, repo.getCityList().get().code)
    }
}

/*
 * Calls the module services' Retrofit interfaces directly through HttpInstance, with no screens:
 * password login, signed task calls, news channels, the deals list and detail, and the stat
 * report. Task services act for whichever user was saved with Base.saveUser and activated by
 * Base.initAuth, so each task test does both before it builds a service.
 */
package com.solbevex

import com.blankj.utilcode.util.EncryptUtils
import com.ralverel.weather.ServerTest
import com.solbevex.auth.api.AuthApi
import com.solbevex.auth.service.AuthService
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.model.User
import com.solbevex.news.service.NewsService
import com.solbevex.stat.api.StatApi
import com.solbevex.stat.model.Event
import com.solbevex.stat.model.Report
import com.solbevex.stat.model.UserData
import com.solbevex.stat.service.StatService
import com.solbevex.task.model.AwardList
import com.solbevex.task.service.TaskService
import com.solbevex.xb.api.XbApi
import com.solbevex.xb.service.XbService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The module services (started by WeatherApp through BaseApi.init) against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ModuleServicesTest : ServerTest() {

    /**
     * Sends the password as lowercase MD5 hex. body()!! needs a parsed body, so even a refused
     * login must come back as an HttpResult carrying its own code.
     */
    private fun passwordLogin(phone: String, password: String): HttpResult<User> {
        val params = mapOf("account" to phone, "password" to EncryptUtils.encryptMD5ToString(password).lowercase(),
            "platName" to "android", "deviceId" to "d")
        return HttpInstance.service(AuthApi.url, AuthService::class.java)!!.loginWithPassword(params).execute().body()!!
    }

    @Test
    fun passwordLoginThenSignedTaskCalls() {
        assertEquals(2009, passwordLogin("13800138000", "nope").code)
        val user = passwordLogin("13800138000", "abc123").data!!
        Base.saveUser(user)
        // The task calls below go out with this saved user's session; the 401 test shows what
        // happens when that session is forged.
        Base.initAuth()
        val task = HttpInstance.taskService(TaskService::class.java)
        val reward = task.rewardTask(mapOf("sign" to "sign", "taskType" to "ad_daily_check")).execute().body() as HttpResult<*>
        assertEquals(200, reward.code)
        assertEquals(100, (reward.data as AwardList).awardList!![0].awardCount)
        // The news module has its own TaskService interface, built through the same taskService
        // call.
        val read = HttpInstance.taskService(com.solbevex.news.service.TaskService::class.java)
            .readNewsTask(mapOf("sign" to "sign")).execute().body()!!
        assertEquals(1, read.data!!.awardList!!.size)
        // the task centre's sign-in exchanges the app's token for the same account
        val auth = task.getAuth(mapOf("platName" to "android", "appToken" to user.access_token!!, "appCode" to Base.appCode))
            .execute().body() as HttpResult<*>
        // Given the app's access token, getAuth answers with the same account.
        assertEquals("13800138000", (auth.data as User).account)
    }

    @Test
    fun taskCallsWithAForeignSessionGet401() {
        val user = passwordLogin("13900139000", "sun2024").data!!
        // With Secret and access_token both replaced, the server no longer knows the session and
        // answers 401 in the body.
        user.Secret = "forged"
        user.access_token = "forged"
        Base.saveUser(user)
        Base.initAuth()
        val reward = HttpInstance.taskService(TaskService::class.java).rewardTask(mapOf("taskType" to "limit_time")).execute().body() as HttpResult<*>
        assertEquals(401, reward.code)
    }

    @Test
    fun newsChannelsAndLists() {
        val news = HttpInstance.newsService(NewsService::class.java)
        val channels = news.getNewsChannel("imei-news").execute().body()!!.data!!
        // Takes the device's first channel and asks for page 1 of ten news items in it for one
        // city.
        val type = channels.myChannel!![0].type
        val list = news.getNews(mapOf("page" to "1", "rows" to "10", "channeType" to "$type", "city" to "上海")).execute().body()!!.data!!
        assertTrue(list.isNotEmpty() && list.all { it.title.isNotEmpty() })
        // After this edit the device's channel list must hold only this type, as the re-read
        // checks.
        assertEquals(200, news.editNewsChannel("imei-news", "$type").execute().body()!!.code)
        assertEquals(listOf(type), news.getNewsChannel("imei-news").execute().body()!!.data!!.myChannel!!.map { it.type })
    }

    @Test
    fun dealsListAndDetail() {
        val xb = HttpInstance.service(XbApi.url, XbService::class.java)!!
        val page = xb.list(mapOf("current" to "0", "informationType" to "10", "size" to "10")).execute().body()!!.data!!
        assertTrue(page.records.isNotEmpty())
        val first = page.records[0]
        assertEquals(first.id, xb.detail(mapOf("informationId" to first.id)).execute().body()!!.data!!.informationId)
        // An unknown id gets code 400 inside a normal body, not an HTTP failure.
        assertEquals(400, xb.detail(mapOf("informationId" to "nope")).execute().body()!!.code)
    }

    @Test
    fun statReport() {
        val user = UserData("", "1", "WIFI", "15", "1.0", "1080*1920", "d", "m", "app", "", "")
        val body = HttpInstance.service(StatApi.url, StatService::class.java)!!
            .report(Report(user, listOf(Event("e1", "open", mapOf("k" to "v"))))).execute().body()!!
        // Gson reads any JSON number in an untyped map as a Double, so the received count is
        // compared as 1.0.
        assertEquals(1.0, (body.data as Map<*, *>)["received"])
    }
}

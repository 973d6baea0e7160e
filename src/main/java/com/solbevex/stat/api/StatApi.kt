/*
 * Sends analytics events to a stat server through HttpInstance. onEvent stores each event by uuid
 * and reports it at once. time ties a stored event to a key and stamps a start; update reports the
 * elapsed time; clean forgets both. Each report carries UserData device facts, built on first use
 * and reused until init. The callbacks only log.
 */
package com.solbevex.stat.api

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.stat.model.Event
import com.solbevex.stat.model.Report
import com.solbevex.stat.model.ReportStat
import com.solbevex.stat.model.Stat
import com.solbevex.stat.model.UserData
import com.solbevex.stat.service.StatService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 埋点统计：事件即时上报，按 key 计时的事件在 update 时带时长上报。
 */
object StatApi {

    var TAG = "StatApi"

    /**
     * Taken from the weather.server system property when it is set.
     */
    var url = System.getProperty("weather.server") ?: "https://service.example"

    /**
     * events is keyed by event uuid and times by caller key; both point at the same Event objects.
     */
    private val events = mutableMapOf<String, Event>()
    private val times = mutableMapOf<String, Event>()
    private var user: UserData? = null

    /**
     * 上报设备信息
     */
    @JvmStatic
    fun init(application: Application) {
        // Clearing the cache makes the device data be rebuilt, so the current signed-in user and
        // network are picked up.
        user = null
        service()?.device(user())?.enqueue(callback("device"))
    }

    @JvmStatic
    fun url(url: String) {
        // An empty string keeps the current URL.
        if (url.isNotEmpty()) {
            this.url = url
        }
    }

    /**
     * 上报一个事件，返回事件 id
     */
    @JvmStatic
    fun onEvent(eid: String, name: String, attributes: Map<String, String>): String? {
        val event = Event(eid, name, attributes)
        synchronized(this) {
            events[event.uuid] = event
        }
        // If service() is null, nothing is sent, but the uuid is still returned.
        service()?.report(Report(user(), listOf(event)))?.enqueue(callback("report"))
        return event.uuid
    }

    /**
     * 以 key 开始给事件计时
     */
    @JvmStatic
    fun time(key: String, eventId: String) {
        synchronized(this) {
            // An unknown eventId does nothing; an existing key is rebound to the new event.
            val event = events[eventId] ?: return
            event.et_s = System.currentTimeMillis()
            times[key] = event
        }
    }

    /**
     * 结束 key 的计时并上报时长
     */
    @JvmStatic
    fun update(key: String) {
        // The key stays in times, so a second update reports from the same start; e.g. start at
        // 1000 and update at 4000 send duration 3000.
        val event = synchronized(this) { times[key] } ?: return
        event.et_e = System.currentTimeMillis()
        event.duration = event.et_e - event.et_s
        val stat = Stat(event.eid, event.name, event.duration, GsonUtils.toJson(event.attributes))
        service()?.stat(ReportStat(user(), listOf(stat)))?.enqueue(callback("stat"))
    }

    @JvmStatic
    fun clean(key: String) {
        synchronized(this) {
            times.remove(key)?.let { events.remove(it.uuid) }
        }
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getLastLocation(): Location? {
        val manager = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        var best: Location? = null
        try {
            // getProviders(true) lists only enabled providers; the fix with the newest time wins.
            for (provider in manager.getProviders(true)) {
                val location = manager.getLastKnownLocation(provider) ?: continue
                if (best == null || location.time > best.time) {
                    best = location
                }
            }
        } catch (e: SecurityException) {
            LogUtils.e(TAG, "location:${e.message}")
        }
        return best
    }

    private fun user(): UserData {
        user?.let { return it }
        val location = getLastLocation()
        val data = UserData(
            Base.user?.user_id ?: "",
            Base.channel ?: "",
            NetworkUtils.getNetworkType().name,
            Build.VERSION.RELEASE,
            AppUtils.getAppVersionName(),
            "${ScreenUtils.getScreenWidth()}*${ScreenUtils.getScreenHeight()}",
            DeviceUtils.getUniqueDeviceId(),
            Build.MODEL,
            "app",
            if (location != null) "${location.latitude},${location.longitude}" else "",
            NetworkUtils.getIPAddress(true) ?: ""
        )
        data.vendor = Build.MANUFACTURER
        data.language = java.util.Locale.getDefault().language
        user = data
        return data
    }

    private fun service(): StatService? {
        return HttpInstance.service(url, StatService::class.java)
    }

    private fun callback(name: String): Callback<HttpResult<Any>> {
        return object : Callback<HttpResult<Any>> {
            override fun onResponse(call: Call<HttpResult<Any>>, response: Response<HttpResult<Any>>) {
                LogUtils.d(TAG, "$name:${response.code()} ${response.body()?.code}")
            }

            override fun onFailure(call: Call<HttpResult<Any>>, t: Throwable) {
                LogUtils.e(TAG, "$name:${t.message}")
            }
        }
    }
}

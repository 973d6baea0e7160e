/*
 * Entry points for an embedded task and reward feature: opening the task web screen, exchanging a
 * host app token for a user, reporting device details and claiming a new-user cash award. Shared
 * state lives in Base (token, user, url), and registered listeners hear about auth results and
 * network failures. redPackage depends on a prior successful auth, because it requires
 * Base.isLogin() and reads Base.user.
 */
package com.solbevex.task.api

import android.app.Application
import android.location.Location
import android.provider.Settings
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.model.User
import com.solbevex.stat.api.StatApi
import com.solbevex.task.TaskActivity
import com.solbevex.task.TaskRedPackageActivity
import com.solbevex.task.service.TaskService
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.jvm.JvmStatic

object TaskApi {
    var TAG = "TaskApi"
    /**
     * The network callbacks iterate this list. add keeps it free of duplicates.
     */
    var listeners: MutableList<TaskListener> = mutableListOf<TaskListener>()

    @JvmStatic
    fun add(listener: TaskListener) {
        // contains compares by equals, so adding the same listener twice keeps a single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun remove(listener: TaskListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    @JvmOverloads
    fun open(url: String? = null, dartFont:Boolean = false) {
        // A null or empty url falls back to Base.h5url(). If Base.application is null, no screen
        // starts.
        if (url == null || url.isEmpty()) {
            Base.application?.also {
                TaskActivity.start(it, Base.h5url(), dartFont)
            }
        } else {
            Base.application?.also {
                TaskActivity.start(it, url, dartFont)
            }
        }
    }

    @JvmStatic
    fun auth(appToken: String) {
        // The token is stored before the check, so Base.token is updated even when the cached path
        // returns early.
        Base.token = appToken
        // When the user is already logged in and the token is unchanged, listeners get the cached
        // user and no request is made.
        if (Base.isLogin() && !Base.isTokenChanged(appToken)) {
            if (Base.isLogin()) {
                val user = Base.user!!
                // An exception from one listener stops the remaining listeners from being notified
                // and is swallowed.
                try {
                    for (listener in listeners) {
                        listener.onTaskAuth(user)
                    }
                } catch (e: Exception) {
                }
            }
            return
        }
        val map = mapOf(
            "platName" to "android",
            "deviceId" to DeviceUtils.getUniqueDeviceId(),
            "appSign" to Base.appSign(),
            "appToken" to appToken,
            "appCode" to Base.appCode
        )
        HttpInstance.taskService(TaskService::class.java).getAuth(map).enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                LogUtils.d(TAG, " 1==>${response.body()}")
                // Success needs two checks: HTTP status 200, then a body code of 200. For example,
                // HTTP 200 with body code 401 only toasts msg.
                if (response.code() == 200) {
                    val code: Int? = (response.body() as HttpResult<*>?)?.code
                    val msg: String? = (response.body() as HttpResult<*>?)?.msg
                    if (code == null || code != 200) {
                        ToastUtils.showShort(msg)
                    } else {
                        // If data is null, nothing is saved and no listener is called.
                        val user = ((response.body() as HttpResult<*>?)?.data) as User?
                        user?.also { u ->
                            Base.saveUser(u)
                            // The token is persisted only after the server has returned a user.
                            Base.saveToken(appToken)
                            try {
                                for (listener in listeners) {
                                    listener.onTaskAuth(u)
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                } else {
                    // A non-200 HTTP status shows a toast only; listeners hear only about
                    // onFailure.
                    ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                try {
                    for (listener in listeners) {
                        // The code is always 0. A null message becomes the text "null" through
                        // toString().
                        listener.onTaskError(0, t.message.toString())
                    }
                } catch (e: Exception) {
                }
                LogUtils.e(TAG, " 1==>${t.message}")
            }

        })
    }

    @JvmStatic
    @JvmOverloads
    fun register(aliToken: String = "", attributes: Map<String, String> = mutableMapOf()) {
        // Any exception while reading the secure setting leaves the device name empty.
        val bluetoothName: String = try {
            Settings.Secure.getString(Utils.getApp().contentResolver, "bluetooth_name")
        } catch (e: Exception) {
            ""
        }
        // imei and deviceId are both filled from the same getUniqueDeviceId() value.
        val map =
            mutableMapOf(
                "imei" to DeviceUtils.getUniqueDeviceId(),
                "platName" to "android",
                "deviceName" to bluetoothName,
                "brand" to DeviceUtils.getManufacturer(),
                "deviceId" to DeviceUtils.getUniqueDeviceId(),
                "appCode" to Base.appCode
            )
        // Optional fields are sent only when they are non-empty.
        if (aliToken.isNotEmpty()) {
            map["aliDeviceToken"] = aliToken
        }
        if (attributes.isNotEmpty()) {
            // The map is sent as a JSON string, e.g. {"channel":"a"}.
            val attr = GsonUtils.toJson(attributes)
            map["attributes"] = attr
        }
        // A coordinate is added only with fine location permission and a known last location,
        // formatted "lat,lng", e.g. "31.2,121.5".
        if (PermissionUtils.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            val location: Location? = StatApi.getLastLocation()
            if (location != null) {
                val coord = "${location.latitude},${location.longitude}"
                map["coordinate"] = coord
            }
        }
        HttpInstance.taskService(TaskService::class.java).register(map).enqueue(object : Callback<Any> {
            // A successful registration is only logged; Base and listeners are left untouched.
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                LogUtils.d(TAG, " 1==>${response.body()}")
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                try {
                    for (listener in listeners) {
                        listener.onTaskError(0, t.message.toString())
                    }
                } catch (e: Exception) {
                }
                LogUtils.e(TAG, " 1==>${t.message}")
            }

        })
    }

    fun redPackage() {
        if (Base.isLogin()) {
            val map = mapOf(
                "platName" to "android",
                "deviceId" to DeviceUtils.getUniqueDeviceId(),
                "appCode" to Base.appCode
            )
            HttpInstance.taskService(TaskService::class.java).rewardCash(map).enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    LogUtils.d(TAG, " 999999999==>${response.body()}")
                    if (response.code() == 200) {
                        val code: Int? = (response.body() as HttpResult<*>?)?.code
                        val msg: String? = (response.body() as HttpResult<*>?)?.msg
                        LogUtils.d(TAG, " 999999999==>${(response.body() as HttpResult<*>?)?.data}")
                        if (code == null || code != 200) {
                            ToastUtils.showShort(msg)
                        } else {
                            // The string form of data is parsed, and newUserAwardCash is narrowed
                            // to Float, e.g. 1.5 becomes 1.5f. A missing key throws JSONException.
                            val json = (response.body() as HttpResult<*>?)?.data.toString()
                            val data = JSONObject(json)
                            // The non-null assertion relies on the isLogin() check above.
                            val user = Base.user!!
                            user.newUserAwardCash = data.getDouble("newUserAwardCash").toFloat()
                            Base.saveUser(user)
                            Base.application?.also {
                                TaskRedPackageActivity.start(it)
                            }
                        }
                    } else {
                        ToastUtils.showShort("请求错误、请查看网络是否正常或联系开发者")
                    }
                }

                // Unlike auth and register, failures here are only logged, and listeners are not
                // told.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    LogUtils.e(TAG, " 1==>${t.message}")
                }
            })
        }else{
            ToastUtils.showShort("未获取认证、无法领取红包")
        }
    }


    @JvmStatic
    fun url(url: String) {
        // An empty url is ignored, so the previous Base.url stays.
        if (url.isNotEmpty()) {
            Base.url = url
        }
    }

    @JvmStatic
    fun init(application: Application) { }
}

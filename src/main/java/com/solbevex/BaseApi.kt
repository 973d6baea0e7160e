/*
 * Copies the host app's settings, version name and device id into the shared Base state, then
 * starts authentication; debug toggles only Base's debug flag.
 */
package com.solbevex

import android.app.Application
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.solbevex.base.Base
import kotlin.jvm.JvmStatic

object BaseApi {

    @JvmStatic
    fun init(application: Application, config: BaseConfig) {
        Base.config = config
        Base.application = application
        Base.appKey = config.appKey
        Base.appCode = config.appKey
        Base.channel = config.channel
        Base.version = AppUtils.getAppVersionName()
        Base.deviceId = DeviceUtils.getUniqueDeviceId()

        // Only for this one app key is the server URL taken from the weather.server system
        // property, with a fixed fallback when it is unset.
        if ("1002".equals(Base.appKey)) {
            Base.url = System.getProperty("weather.server") ?: "https://service.example"
        }

        Base.initAuth()
    }

    /**
     * 是否在debug模式
     */
    @JvmStatic
    fun debug(debug: Boolean) {
        Base.debug = debug
    }

}

/*
 * Initialises the ad SDK with the app's ad id and app name, and uses sInit to skip repeated init
 * calls. get() asks the SDK for its manager without checking that init has run.
 */
package com.ralverel.weather.ui.splash

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.ralverel.weather.AppConstants
import com.ralverel.weather.R

/**
 * 穿山甲 SDK 的初始化入口：只初始化一次，之后由 get() 取 TTAdManager
 */
object TTAdManagerHolder {

    private var sInit = false

    fun get(): TTAdManager {
        return TTAdSdk.getAdManager()
    }

    fun init(context: Context) {
        if (!sInit) {
            TTAdSdk.init(context, TTAdConfig.Builder()
                .appId(AppConstants.adAppId)
                .appName(context.getString(R.string.app_name))
                .build())
            // Set only after TTAdSdk.init returns, so an init that throws leaves the flag false
            // and a later call retries.
            sInit = true
        }
    }
}

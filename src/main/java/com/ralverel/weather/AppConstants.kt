/*
 * Groups compile-time string constants for the user agreement link and the splash, app, home and
 * reward ad ids.
 */
package com.ralverel.weather

object AppConstants {
    //应用协议链接
    const val userAgreementUrl = "http://weather.example/agreement/"

    //穿山甲开屏广告id
    const val adSplashId = "YOUR_AD_SPLASH_ID"

    //穿山甲应用id
    const val adAppId = "YOUR_AD_APP_ID"

    //穿山甲首页广告id
    const val adHomeId = "YOUR_AD_HOME_ID"

    //穿山甲奖励id
    const val adDayId = "YOUR_AD_DAY_ID"
}

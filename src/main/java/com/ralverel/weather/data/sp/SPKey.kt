package com.ralverel.weather.data.sp

/**
 * Each value is the name data is stored under, so changing one leaves data saved under the old
 * name unread.
 */
class SPKey {
    //用户id通用
    val userIdKey = "userId"

    val cityListKey="cityList"
    val firstEntryKey="firstEntry"
    val showSplashAdKey="showSplashAdKey"
    val showMessageListAdKey="showMessageListAdKey"
    val showDayAdKey="showDayAdKey"
    //保存当前城市
    val savedCity="savedCity"
    //自动定位城市
    val autoLocationCity="autoLocationCity"
    val savedWeatherInfo="savedWeatherInfo"
    val savedTemperature="savedTemperature"
    val savedLongitude="savedLongitude"
    val savedLatitude="savedLatitude"
    val userKey="user"
    val authKey="auth"
    val userInfoKey="userInfo"
    val redPackage="red_package"
    val deviceIdKey="deviceId"
    val sunupKey = "sunup"
    val sunsetKey = "sunset"
}

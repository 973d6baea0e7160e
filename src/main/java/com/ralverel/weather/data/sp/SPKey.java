/*
 * Supplies the fixed names for the app's stored preferences. Each getter returns its field's text
 * unchanged, and nothing here reads or writes stored data. Callers take a name from here and use
 * it as the key when they save or load a value.
 */
package com.ralverel.weather.data.sp;

/**
 * Each value is the name data is stored under, so changing one leaves data saved under the old
 * name unread.
 */
public class SPKey {
    //用户id通用
    private final String userIdKey = "userId";

    /**
     * Stores the saved city list. It is kept apart from savedCity, which holds only the current
     * city.
     */
    private final String cityListKey = "cityList";
    private final String firstEntryKey = "firstEntry";
    /**
     * Unlike most names here, the stored text keeps the "Key" suffix. Trimming it to match the
     * others would leave existing ad-display flags unread.
     */
    private final String showSplashAdKey = "showSplashAdKey";
    private final String showMessageListAdKey = "showMessageListAdKey";
    private final String showDayAdKey = "showDayAdKey";
    //保存当前城市
    private final String savedCity = "savedCity";
    //自动定位城市
    private final String autoLocationCity = "autoLocationCity";
    private final String savedWeatherInfo = "savedWeatherInfo";
    private final String savedTemperature = "savedTemperature";
    private final String savedLongitude = "savedLongitude";
    private final String savedLatitude = "savedLatitude";
    /**
     * "user", "auth" and "userInfo" are three separate entries. A value saved under one is never
     * found under another.
     */
    private final String userKey = "user";
    private final String authKey = "auth";
    private final String userInfoKey = "userInfo";
    /**
     * Stored as "red_package", with an underscore, unlike the camel-case names around it.
     */
    private final String redPackage = "red_package";
    private final String deviceIdKey = "deviceId";
    /**
     * The sunrise and sunset entries sit under "sunup" and "sunset". They are kept next to the
     * saved weather, temperature and coordinates.
     */
    private final String sunupKey = "sunup";
    private final String sunsetKey = "sunset";

    public String getUserIdKey() { return userIdKey; }

    public String getCityListKey() { return cityListKey; }

    public String getFirstEntryKey() { return firstEntryKey; }

    public String getShowSplashAdKey() { return showSplashAdKey; }

    public String getShowMessageListAdKey() { return showMessageListAdKey; }

    public String getShowDayAdKey() { return showDayAdKey; }

    public String getSavedCity() { return savedCity; }

    public String getAutoLocationCity() { return autoLocationCity; }

    public String getSavedWeatherInfo() { return savedWeatherInfo; }

    public String getSavedTemperature() { return savedTemperature; }

    public String getSavedLongitude() { return savedLongitude; }

    public String getSavedLatitude() { return savedLatitude; }

    public String getUserKey() { return userKey; }

    public String getAuthKey() { return authKey; }

    public String getUserInfoKey() { return userInfoKey; }

    public String getRedPackage() { return redPackage; }

    public String getDeviceIdKey() { return deviceIdKey; }

    public String getSunupKey() { return sunupKey; }

    public String getSunsetKey() { return sunsetKey; }
}

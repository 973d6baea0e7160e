package com.gallevel.conference.ui_common.bean

import java.io.Serializable

/**
 * Java serialization needs every field to be serializable, so the Any-typed hgl, temp, weather and
 * wse must hold serializable values, or writing throws NotSerializableException. Only aqiWord and
 * limitnumber may be null.
 */
data class DayInfoBean(
    //今日适合的事情
    val alins: String,
    //今日不适合的事情
    val als: String,
    //空气质量指数
    val aqi: String,
    //空气质量文字
    val aqiWord: String?,
    //早天气情况
    val beginWeather: String,
    //天气id
    val beginWeatherType: String,
    //晚天气情况
    val endWeather: String,
    //晚天气id
    val endWeatherType: String,
    //月上的农历日
    val hgl: Any,
    //限行的尾号，如果没有限行数据则为null,如:尾号4和9
    val limitnumber: String?,
    //日期拼接
    val lunarYearMonthDay: String,
    //最高气温
    val maxTemp: String,
    //最低气温
    val minTemp: String,
    //农历日
    val nl: String,
    //农历年
    val nlYear: String,
    //农历月
    val nlyf: String,
    //日出时间
    val sunrise: String,
    //日落时间
    val sunset: String,
    //当前气温
    val temp: Any,
    //风向
    val wd: String,
    //天气情况
    val weather: Any,
    //星期
    val wk: String,
    //风级
    val ws: String,
    //体感温
    val wse: Any,
    //公元年
    val year: String,
    val todayDateFormat: String
) : Serializable

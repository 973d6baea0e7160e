/*
 * Plain weather snapshot; the current temp is an Int, max and min are strings, and aqi, sun times
 * and wse are Any.
 */
package com.ralverel.weather.bean

data class Weather2(
    val aqi: Any,
    val aqiWord: String,
    val dataTime: String,
    val maxTemp: String,
    val minTemp: String,
    val sunrise: Any,
    val sunset: Any,
    val temp: Int,
    val wd: String,
    val weekName: String,
    val ws: String,
    val wse: Any,
    val sunriseType:String,
    val sunsetType:String
)

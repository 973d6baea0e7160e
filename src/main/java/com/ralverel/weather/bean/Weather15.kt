/*
 * Holds one entry: temp is an Int, while maxTemp and minTemp are strings, and wse accepts any
 * non-null value.
 */
package com.ralverel.weather.bean

data class Weather15(
    val aqi: String,
    val aqiWord: String,
    val dataTime: String,
    val maxTemp: String,
    val minTemp: String,
    val sunrise: String,
    val sunset: String,
    val temp: Int,
    val wd: String,
    val weekName: String,
    val ws: String,
    val wse: Any,
    val sunriseType: String,
    val sunsetType: String
)

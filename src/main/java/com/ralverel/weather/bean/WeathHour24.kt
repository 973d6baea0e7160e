/*
 * Holds one entry: temp is a Double, and every other field is a string.
 */
package com.ralverel.weather.bean

data class WeathHour24(
    val aqiWord: String,
    val dateTime: String,
    val temp: Double,
    val weather: String,
    val weatherType: String,
    val ws: String
)

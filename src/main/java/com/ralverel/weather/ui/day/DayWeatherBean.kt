/*
 * Holds one day's weather, wind and air-quality values, serializable with Java object
 * serialization.
 */
package com.ralverel.weather.ui.day

import java.io.Serializable

data class DayWeatherBean(
    val weather: String,
    val temperature: String,
    val wind: String,
    val airIndex: Int,
    val airLevel: String,
    val transitionCtrlNum: Array<Int>? = null
): Serializable

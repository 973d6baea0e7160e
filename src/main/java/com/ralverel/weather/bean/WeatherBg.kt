/*
 * Mutable holder pairing a title and description with a URL.
 */
package com.ralverel.weather.bean

class WeatherBg(var title: String,var desc:String,var url: String) {
}

/*
 * Pairs the full city list with a separate list of hot cities.
 */
package com.ralverel.weather.bean

data class CityListBean(val cityAll: List<CityInfo>, val hotCity: List<CityInfo>)

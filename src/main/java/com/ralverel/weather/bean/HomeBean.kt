/*
 * Immutable holder grouping current readings, sun times, several forecast lists, life entries,
 * city details and warnings.
 */
package com.ralverel.weather.bean

/**
 * As a data class, equality compares every field, including the untyped hgl.
 */
data class HomeBean(
    val aqiPm25: String,
    val dataTime: String,
    val hgl: Any,
    val lifeList: List<Life>,
    val maxTemp: String,
    val minTemp: String,
    val sunsetTime: String,
    val sunupTime: String,
    val temp: String,
    val updateTime: Long,
    val weathHour24: List<WeathHour24>,
    val weather: String,
    val weather15: List<Weather15>,
    val weather2: List<Weather2>,
    val weatherType: String,
    val sd: String,
    val city: CityInfo,
    val warns: List<Warn>
)

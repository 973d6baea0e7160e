/*
 * Calls getHomeData with a fixed argument map and returns the raw response, not wrapped by
 * handleNetResult.
 */
package com.ralverel.weather.data

/** 通过经纬度抓取首页天气数据。 */
private class HomeDataByLocationRequest(
    private val repository: WeatherRepository,
    private val args: Map<String, String>,
) {
    suspend operator fun invoke() = repository.weatherService.getHomeData(args)
}

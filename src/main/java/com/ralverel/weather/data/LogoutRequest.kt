/*
 * Calls newWeatherService.logout directly and returns its result, with no handleNetResult wrapping
 * or flow emission.
 */
package com.ralverel.weather.data

internal suspend fun WeatherRepository.logoutRequest(
    params: Map<String, String>,
    rid: String,
    sign: String,
    channel: String,
    version: String,
) = newWeatherService.logout(params, rid, sign, channel, version)

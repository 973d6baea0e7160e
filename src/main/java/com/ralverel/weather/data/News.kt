/*
 * Emits one wrapped news result; page, rows and channeType pass through unchanged, even when null.
 */
package com.ralverel.weather.data

import kotlinx.coroutines.flow.flow

internal fun WeatherRepository.getNews(
    city: String,
    page: Int?,
    rows: Int?,
    channeType: Int?,
) = flow {
    var mCity = city
    // 香港、澳门需要带上“区”后缀
    if (mCity == "香港" || mCity == "澳门") {
        // For example, 澳门 is sent as 澳门区; any other name is sent as given.
        mCity = "${city}区"
    }
    emit(handleNetResult {
        weatherService.getNews(
            page, rows, channeType, mCity
        )
    })

}

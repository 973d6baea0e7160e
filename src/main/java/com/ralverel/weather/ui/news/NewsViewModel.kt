/*
 * Loads news lists and exposes values cached in SPTools. getNews picks a city name from the
 * current city, or else the last saved one, and uses the province when the city is missing. It
 * then adjusts the name, packs it with paging and channel values into a string map, and hands the
 * map to WeatherRepository.getNews as LiveData. The other methods read the saved city, weather,
 * temperature and an ad flag directly from SPTools.
 */
package com.ralverel.weather.ui.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.ui.news.data.NewsBean

class NewsViewModel(val repository: WeatherRepository, val spTools: SPTools) :
    BaseViewModel() {

    /**
     * Each argument is turned into text with toString, so a null page, rows or channeType is sent
     * as the text "null"; city becomes "null" in the same way when no city info is found.
     */
    fun getNews(page: Int?, rows: Int?, channeType: Int?): LiveData<NetResult<List<NewsBean>>> {
        var cityInfo: CityInfo? = CurrentUser.getCurrentCityInfo()
        if (cityInfo == null) {
            cityInfo = getLatestSavedCity()
        }
        var city = cityInfo?.city
        if (city == null) {
            city = cityInfo?.provinces
        }
        LogUtil.i("getNews --> channel:", "$channeType  city:${city}")
        // For these two region names a trailing 区 is appended unless already present; for example,
        // 香港 becomes 香港区 before it goes into the map.
        if (city == "香港" || city == "澳门"){
            if (city != null && !city.endsWith("区")){
                city += "区"
            }
        }
        val map = mutableMapOf(
            "page" to page.toString(),
            "rows" to rows.toString(),
            "channeType" to channeType.toString(),
            "city" to city.toString()
        )

        // Only channel type 18 adds isRecommend=1 to the request map; every other channel sends
        // just the four base keys.
        if (channeType == 18){
            map["isRecommend"] = "1"
        }
        return repository.getNews(map).asLiveData()
    }


    fun getShowMessageListAd(): Boolean {
        return spTools.showMessageListAd
    }


    fun getLatestSavedCity(): CityInfo? {
        return spTools.savedCityInfo
    }

    fun getLastestWeatherInfo(): String {
        return spTools.savedWeather
    }

    fun getTemp(): String {
        return spTools.savedTemp
    }


}

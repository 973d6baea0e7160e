/*
 * Turns WeatherRepository flows into LiveData for the city list screen. It also reads and writes
 * saved city data through SPTools.
 */
package com.ralverel.weather.ui.city

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.HomeBean
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class CityListViewModel(
    val repository: WeatherRepository,
    val spTools: SPTools
) : BaseViewModel() {

    fun getMyCityList(): LiveData<NetResult<List<CityInfo>>> = repository.getMyCityList().asLiveData()

    fun delCity(cityInfo: CityInfo): LiveData<NetResult<List<CityInfo>>> =
        repository.delCityFromMyList(cityInfo.cityCode).asLiveData()

    /**
     * Sorts in place by cityCode read as an Int, so "9" comes before "10"; a non-numeric code
     * makes toInt throw. If SPTools has an auto-located city, it is then put in front, so both
     * branches leave it at index 0. The adapter's location marker relies on this position.
     */
    fun orderCityList(cityList: MutableList<CityInfo>) {
        cityList.sortBy { it.cityCode.toInt() }
        val autoLocationCity = getAutoLocationCity()
        if (autoLocationCity != null) {
            if (cityList.size > 0) {
                cityList.add(0, autoLocationCity)
            } else {
                cityList.add(autoLocationCity)
            }
        }
    }

    /**
     * 根据经纬度获取首页天气数据
     * @param longitude 经度
     * @param latitude 纬度
     * @param address 地址
     */
    fun getHomeDataByLocation(longitude: String, latitude: String, address: String): LiveData<NetResult<HomeBean>> =
        repository.getHomeDataByLocation(longitude, latitude, address).asLiveData()

    /**
     * Stores the city through SPTools; it makes no repository call.
     */
    fun putLatestAddedCity(city: CityInfo) {
        spTools.putSavedCity(city)
    }

    fun getAutoLocationCity() = spTools.getAutoLocationCityInfo()
}

/*
 * Holds the city lists for the add-city screen and answers search and limit queries from them.
 * loadAllCity only exposes the repository's city list as LiveData. The caller must pass the result
 * to recordCityInfo before searchCity, canAddCity, isCityEmpty or canBack give useful answers,
 * because they all read the two cached lists. addCity sends the chosen city's codes to the
 * repository, and putLatestAddedCity saves the city through SPTools.
 */
package com.ralverel.weather.ui.city.add

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

class AddCityViewModel(
    private val weatherRepository: WeatherRepository,
    private val spTools: SPTools
) : BaseViewModel() {
    private val tag: String = "AddCityViewModel"

    private val allCity: ArrayList<CityInfo> = arrayListOf()
    private val hotCity: ArrayList<CityInfo> = arrayListOf()

    fun loadAllCity(): LiveData<NetResult<CityListBean>> = weatherRepository.getCityList().asLiveData()

    fun getAllCity(): ArrayList<CityInfo> {
        return allCity
    }

    /**
     * Clears both lists before filling them, so a repeated load replaces the data and does not add
     * duplicates.
     */
    fun recordCityInfo(allCity: List<CityInfo>, hotCity: List<CityInfo>) {
        this.allCity.clear()
        this.hotCity.clear()
        this.allCity.addAll(allCity)
        this.hotCity.addAll(hotCity)
    }

    // Matches on the district, or on the city only for entries that stand for the city itself
    fun searchCity(searchKey: String): List<CityInfo> {
        return ArrayList<CityInfo>().apply {
            // Entries with a null city are dropped. For key "A", city "A" with district ""
            // matches, but city "A" with district "B" matches only if "B" contains "A".
            allCity.filter { it.city != null && (it.district.contains(searchKey) || (it.city.contains(searchKey) && (it.district.isEmpty() || it.district == it.city))) }
                .also {
                    addAll(it)
                }
        }
    }


    fun addCity(cityInfo: CityInfo): LiveData<NetResult<String>> = weatherRepository.addCity(
        cityInfo.cityCode,
        cityInfo.districtCode
    ).asLiveData()


    fun canAddCity(): Boolean {
        // Counts only hot-city entries already in the user's list. With 8 marked, one more is
        // allowed; with 9, adding is refused.
        return hotCity.filter { it.inMyCityList }.size < 9
    }

    fun putLatestAddedCity(city: CityInfo) {
        spTools.putSavedCity(city)
    }

    fun isCityEmpty(): Boolean {
        return allCity.isEmpty()
    }

    fun canBack(): Boolean {
        // Returns true when a hot city is already added, a current city is set, or no cities were
        // recorded.
        return (hotCity.firstOrNull { it.inMyCityList } != null) || (CurrentUser.currentCityInfo != null) || (allCity.isEmpty())
    }
}

/*
 * Process-wide singleton keeping the user id and the located city; setters overwrite, and queries
 * read whatever was last logged.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.CityInfo

/*
当前用户信息
 */
object CurrentUser {

    //用户Id
    @JvmField var userId = "";
    //当前定位的城市信息
    @JvmField var currentCityInfo: CityInfo? = null

    fun getUserId(): String = userId

    fun getCurrentCityInfo(): CityInfo? = currentCityInfo

    fun logCity(cityInfo: CityInfo){
        currentCityInfo = cityInfo;
    }

    fun isEmpty():Boolean{
        return currentCityInfo == null;
    }

    fun isCurrentCity(cityInfo: CityInfo):Boolean{
        // Matches on the city field alone and returns false when no city has been logged.
        return currentCityInfo != null && currentCityInfo?.city.equals(cityInfo.city);
    }

    fun logId(userId: String){
        this.userId = userId;
    }

}

/*
 * Wraps SPTools to report whether the first-entry flag is set, reading the stored value on every
 * call.
 */
package com.ralverel.weather.ui.permission

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools

class PermissionViewModel(private val weatherRepository: WeatherRepository, private val spTools: SPTools) :
    BaseViewModel() {

    fun getIsFirstEntry(): Boolean {
        return spTools.firstEntry
    }
}

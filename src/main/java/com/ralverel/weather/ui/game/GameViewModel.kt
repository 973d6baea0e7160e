/*
 * Gives the game screen a view model holding the repository and SPTools; it declares no methods of
 * its own.
 */
package com.ralverel.weather.ui.game

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools

class GameViewModel(val repository: WeatherRepository, val spTools: SPTools) : BaseViewModel() {

    private val tag = "GameViewModel"

}

package com.ralverel.weather.data

import com.ralverel.weather.bean.AdShowBean
import com.ralverel.weather.bean.AwardList

// Result types named by the helper flows, as WeatherService answers them.
typealias LogoutBean = Any
typealias ModifyPasswordBean = Any
typealias PushBean = Any
typealias SplashBean = List<AdShowBean>
typealias ReadNewsTaskBean = AwardList

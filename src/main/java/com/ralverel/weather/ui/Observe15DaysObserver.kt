/*
 * Observes a list of DayInfoBean results and logs each lunar year-month-day string at error level;
 * a null result or an error does nothing.
 */
package com.ralverel.weather.ui

import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver

class Observe15DaysObserver : UIObserver<MutableList<DayInfoBean>>() {
    override fun success(result: MutableList<DayInfoBean>?) {
        result?.forEach {
            LogUtil.e(it.lunarYearMonthDay)
        }
    }

    override fun error(error: NetError) {
    }

}

/*
 * Handles the result of an ad-click request through UIObserver and only logs at error level: the
 * ad id on success and a fixed message on failure.
 */
package com.ralverel.weather.ui

import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver

//点击广告之后的监听
class AdClickObserver(private val adId: String) : UIObserver<AdCallbackResult>() {

    /**
     * The nullable result is not read here; only the id given to the constructor goes into the
     * log.
     */
    override fun success(result: AdCallbackResult?) {
        LogUtil.e("广告点击接口，调用成功$adId")
    }

    override fun error(error: NetError) {
        LogUtil.e("广告点击接口，调用失败")
    }

}

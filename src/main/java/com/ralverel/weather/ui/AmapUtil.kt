/*
 * Wraps one shared AMap location client: init records privacy consent and builds it, and location
 * then asks for a single high-accuracy fix.
 */
package com.ralverel.weather.ui

import android.content.Context
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

object AmapUtil {

    private var mLocationClient: AMapLocationClient? = null

    fun init(context: Context) {
        // Since SDK 5.6 the client may only be built after the privacy consent calls
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        mLocationClient = AMapLocationClient(context)
    }

    /**
     * Does nothing if init has not run, because every call goes through the nullable client.
     */
    fun location(listener: AMapLocationListener) {
        mLocationClient?.setLocationListener(listener)

        val mLocationOption = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //获取一次定位结果
            setOnceLocation(true)
        }
        mLocationClient?.setLocationOption(mLocationOption)
        // Stopping first ends any running request, so the new option applies when the client
        // restarts.
        mLocationClient?.stopLocation()
        // 开始定位
        mLocationClient?.startLocation()

    }
}

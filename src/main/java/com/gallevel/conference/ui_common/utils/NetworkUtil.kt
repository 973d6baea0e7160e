/*
 * Checks connectivity through the application context.
 */
package com.gallevel.conference.ui_common.utils

import android.content.Context
import android.net.ConnectivityManager
import com.gallevel.conference.ui_business.app.BaseApp

object NetworkUtil {
    /**
     * True when the device has a connected network.
     */
    @JvmStatic
    fun isNetAvailable(): Boolean {
        val cm = BaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the call gives null, which is not equal to true, so the answer is
        // false.
        return cm.activeNetworkInfo?.isConnected == true
    }
}

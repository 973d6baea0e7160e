package com.gallevel.conference.ui_business

import android.content.pm.ApplicationInfo
import com.gallevel.conference.ui_business.app.BaseApp

/**
 * Debug switch of the UI library: on when the app is built debuggable.
 */
object Debug {
    @JvmStatic
    fun get(): Boolean = (BaseApp.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}

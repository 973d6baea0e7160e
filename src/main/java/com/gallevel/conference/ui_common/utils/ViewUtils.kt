package com.gallevel.conference.ui_common.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object ViewUtils {
    /**
     * Lays the content out under a fully transparent status bar.
     */
    @JvmStatic
    fun setStatusBarFullTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Transparent status bar over the screen's own status spacer, with dark status-bar icons
     * for the light title bar.
     */
    @JvmStatic
    fun setImmersionStateMode(activity: Activity) {
        setStatusBarFullTransparent(activity)
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

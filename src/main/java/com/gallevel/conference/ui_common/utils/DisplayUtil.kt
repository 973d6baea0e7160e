package com.gallevel.conference.ui_common.utils

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Sizes of the system bars, the toolbar and the screen, in pixels.
 */
object DisplayUtil {
    fun getStatusBarHeight(context: Context): Int = dimenByName(context, "status_bar_height")

    fun getNavBarHeight(context: Context): Int = dimenByName(context, "navigation_bar_height")

    /**
     * Height of the theme's action bar (?attr/actionBarSize).
     */
    fun getToolbarHeight(context: Context): Int {
        val tv = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        }
        return 0
    }

    /**
     * True when the window shows a navigation bar at the bottom of the screen.
     */
    fun isNavBarShow(activity: Activity?, view: View): Boolean {
        val root = activity?.window?.decorView ?: view
        val insets = ViewCompat.getRootWindowInsets(root) ?: return false
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    private fun dimenByName(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

/*
 * Drag callback that lets the app bar be dragged in every case, because canDrag always returns
 * true.
 */
package com.ralverel.weather.ui

import com.google.android.material.appbar.AppBarLayout

// 始终允许拖动 AppBarLayout
class AppBarDragCallback internal constructor() : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
        return true
    }
}

/*
 * Puts one shared TextView, filled with the tab's text, on the selected tab as its custom view and
 * removes it when the tab is unselected; reselecting does nothing.
 */
package com.ralverel.weather.ui

import android.widget.TextView
import com.google.android.material.tabs.TabLayout

/**
 * tab的切换效果监听，tab被选中时显示自定义的tab，
 * 取消选中时移除自定义的tab
 */
class TabTextListener(private val textView:TextView):TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        textView.text = tab.text
        tab.customView = textView
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView = null
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}

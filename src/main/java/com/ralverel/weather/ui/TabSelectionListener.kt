/*
 * Shows the selected tab through one shared TextView. Selecting copies the tab text into it and
 * sets it as the custom view, and unselecting clears the custom view.
 */
package com.ralverel.weather.ui

import android.widget.TextView
import com.google.android.material.tabs.TabLayout

class TabSelectionListener internal constructor(private val textView: TextView) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) { //选中的tab使用自定义TextView显示
        textView.text = tab.text
        tab.customView = textView
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Clearing lets the same TextView be set on the next selected tab.
        tab.customView = null
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

/*
 * Inflates a shared page frame and exposes hooks over its parts: a status-bar spacer, a TitleBar,
 * an empty-state frame and a content frame. BaseFragment builds one per fragment, passes its
 * inflated binding root to addContentView and returns rootView from onCreateView. showContent and
 * showEmptyView switch the two frames so that one is visible and the other is gone.
 */
package com.gallevel.conference.ui_business.ui.mvvm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.BarUtils
import com.gallevel.conference.ui_business.R
import com.gallevel.conference.ui_business.ui.TitleBar

class ContentViewContainer(private val context: Context?, private val inflater: LayoutInflater, private val showToolBar: Boolean) {
    var rootView: RelativeLayout
    private lateinit var rlBaseRootView: RelativeLayout
    private lateinit var statusHolder: TextView
    lateinit var toolbar: TitleBar
    private lateinit var flEmptyView: FrameLayout
    private lateinit var flBaseContentView: FrameLayout

    init {
        rootView = inflater.inflate(R.layout.layout_base_view_container, null) as RelativeLayout
        findView()
    }

    private fun findView() {
        rlBaseRootView = rootView.findViewById(R.id.rl_root_view)
        statusHolder = rootView.findViewById(R.id.status_holder)
        toolbar = rootView.findViewById(R.id.base_toolbar)
        flEmptyView = rootView.findViewById(R.id.holder_load_empty)
        // GONE removes the title bar from the layout entirely when the fragment opts out through
        // showToolbar.
        toolbar.visibility = if (showToolBar) View.VISIBLE else View.GONE
        flBaseContentView = rootView.findViewById(R.id.base_content_view)
    }

    fun addContentView(contentView: View) {
        // Sizes the spacer to the device's status bar height so the toolbar and content start
        // below the status bar.
        statusHolder.layoutParams.height = BarUtils.getStatusBarHeight()
        // The added content fills the frame in both directions.
        flBaseContentView.addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun showContent() {
        flEmptyView.visibility = View.GONE
        flBaseContentView.visibility = View.VISIBLE
    }

    fun showEmptyView() {
        flEmptyView.visibility = View.VISIBLE
        flBaseContentView.visibility = View.GONE
    }

    fun setToolbarBackground(@DrawableRes res: Int) {
        toolbar.setBackground(res)
    }

    fun setStatusBackgroundRes(res: Int) {
        statusHolder.setBackgroundResource(res)
    }

    /**
     * Takes a View visibility constant; the spacer keeps its height, so setting it back to VISIBLE
     * restores the gap.
     */
    fun setStatusVisible(visible: Int) {
        statusHolder.visibility = visible
    }
}

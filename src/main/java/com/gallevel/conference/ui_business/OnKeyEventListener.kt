package com.gallevel.conference.ui_business

import android.view.KeyEvent

/**
 * Gets every key-down that reaches a BaseActivity.
 */
interface OnKeyEventListener {
    fun dispatchKey(event: KeyEvent)
}

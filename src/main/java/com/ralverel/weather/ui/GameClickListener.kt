/*
 * Throttles taps on the game entry so that goToGame runs only when more than 2000 ms have passed
 * since the time held in the shared clickTime.
 */
package com.ralverel.weather.ui

import android.view.View

// 两次点击间隔需超过 2 秒
internal class GameClickListener(val invokeView: GameInvokeView) : View.OnClickListener {
    override fun onClick(v: View) {
        if ((System.currentTimeMillis() - invokeView.clickTime.element) > 2000) {
            // The time is stamped before navigating, so a tap at 11500 ms after one at 10000 ms is
            // dropped.
            invokeView.clickTime.element = System.currentTimeMillis()
            invokeView.fragment.goToGame()
        }
    }
}

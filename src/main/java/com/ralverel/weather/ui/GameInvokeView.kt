/*
 * EasyFloat calls invoke with the floating window's view. It finds the main_game_fl frame and
 * attaches a GameClickListener, which reads and updates this object's clickTime LongRef to
 * throttle taps.
 */
package com.ralverel.weather.ui

import android.view.View
import android.widget.FrameLayout
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.ralverel.weather.R
import kotlin.jvm.internal.Ref

// 为悬浮窗中的游戏入口设置点击事件
internal class GameInvokeView(val fragment: MainFragment, val clickTime: Ref.LongRef) : OnInvokeView {
    override fun invoke(view: View) {
        view.findViewById<FrameLayout>(R.id.main_game_fl)
            .setOnClickListener(GameClickListener(this))
    }
}

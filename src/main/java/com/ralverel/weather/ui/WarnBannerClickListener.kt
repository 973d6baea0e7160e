/*
 * Opens the route /app/yj for the tapped banner item, passing its id as a string under wId. The
 * item is taken from warns by position rather than from the data argument.
 */
package com.ralverel.weather.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.gallevel.conference.ui_common.utils.ToastUtil
import com.ralverel.weather.bean.Warn
import com.youth.banner.listener.OnBannerListener

internal class WarnBannerClickListener<T>(val warns: List<*>) : OnBannerListener<Any> {
    override fun OnBannerClick(data: Any?, position: Int) {
        // The position must be inside warns. A non-Warn item makes the cast throw, while a null
        // item falls through to the toast.
        val warn = warns[position] as Warn?
        if (warn != null) {
            ARouter.getInstance()
                .build("/app/yj")
                .withString("wId", warn.id.toString())
                .navigation()
        } else {
            ToastUtil.showToast("数据为空")
        }
    }

}

/*
 * Ad listener for the main page that reports exposure and click events to StatInterface, and on a
 * load error shows a toast and logs the message. The activity, fragment and ad passed in are only
 * held as fields.
 */
package com.ralverel.weather.ui

import androidx.fragment.app.FragmentActivity
import com.gallevel.conference.ui_common.utils.ToastUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.stat.StatInterface
import com.solbevex.ad.Listener

class ExpressAdListener internal constructor(
    private val activity: FragmentActivity,
    private val fragment: MainFragment,
    private val ad: Any
) :
    Listener {
    override fun onExposed() {
        // Exposure sends the _1 event id and a click sends the _2 id, so the two can be told
        // apart.
        StatInterface.onEvent("945884697_1")
    }

    override fun onClicked() {
        StatInterface.onEvent("945884697_2")
    }

    override fun onError(code: Int, msg: String) {
        ToastUtil.showToast("广告加载失败")
        // Only msg reaches the log; the error code is left out.
        LogUtil.e(MainFragment.TAG, "主页广告加载失败$msg")
    }

}

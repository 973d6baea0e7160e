/*
 * Observes the result of the channel edit. A success result is logged at info level, where a null
 * result prints as "null" through toString, and a NetError is logged with its msg.
 */
package com.ralverel.weather.ui

import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver

class NewsChannelCloseObserver internal constructor(private val listener: NewsChannelClickListener) :
    UIObserver<String?>() {
    override fun success(result: String?) {
        LogUtil.i(MainFragment.TAG, result.toString())
    }

    override fun error(error: NetError) {
        LogUtil.e(MainFragment.TAG, "setOnChannelViewListener" + error.msg)
    }
}

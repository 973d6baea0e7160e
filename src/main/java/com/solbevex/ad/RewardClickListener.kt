/*
 * Reports a reward video click to AdHelper.clicked under its key, then notifies the optional
 * listener.
 */
package com.solbevex.ad

import com.meishu.sdk.core.loader.InteractionListener

class RewardClickListener(
    private val key: String,
    private val listener: Listener?
) : InteractionListener {
    override fun onAdClicked() {
        AdHelper.clicked(key, "激励视频点击", "2")
        listener?.onClicked()
    }
}

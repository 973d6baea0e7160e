/*
 * Forwards banner clicks to AdHelper.clicked under the given key, and notifies the optional
 * listener on both ad and share-button clicks.
 */
package com.solbevex.ad

import com.meishu.sdk.core.loader.ShareInfo
import com.meishu.sdk.core.loader.ShareInteractionListener

class BannerClickListener(
    private val key: String,
    private val listener: Listener?
) : ShareInteractionListener {
    override fun onAdClicked() {
        AdHelper.clicked(key, "横幅点击", "1")
        listener?.onClicked()
    }

    override fun onShareButtonClicked(shareInfo: ShareInfo) {
        listener?.onClicked()
    }
}

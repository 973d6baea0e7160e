package com.solbevex.ad

/**
 * Every callback has an empty default body, so implementers override only the ones they use.
 */
interface Listener {

    //开始请求广告
    fun onRequest() {
    }

    //加载成功
    fun onLoaded() {
    }

    //加载成功
    fun onLoaded(ads: List<Any>) {
    }

    //加载失败
    fun onError(code: Int, msg: String) {
    }

    //广告曝光
    fun onExposed() {
    }

    //广告点击
    fun onClicked() {
    }

    //全屏视频缓存成功回调
    fun onVideoCached() {
    }

    //激励视频回调
    fun onRewardVerify(verify: Boolean) {
    }

    //广告关闭
    fun onClosed() {
    }
}

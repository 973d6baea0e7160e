package com.solbevex.task.model

/**
 * H5 分享参数
 * @param provider weixin | qq | sinaweibo | 其他走系统分享
 * @param type 1 文字/链接，2 图片
 * @param sceneType 1 好友，其他为朋友圈/空间
 */
class ShareInfo(
    var provider: String? = null,
    var type: Int = 0,
    var content: String = "",
    var imageUrl: String = "",
    var sceneType: Int = 0
)

package com.solbevex.news.model

/***************************************
 * 我的频道与推荐频道，time 为缓存时间
 */
class NewsChannelData(
    val myChannel: List<NewsChannel>? = null,
    val channel: List<NewsChannel>? = null,
    var time: Long = 0
)

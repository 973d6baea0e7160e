package com.solbevex.news.model

import java.io.Serializable

/***************************************
 * 百度资讯频道
 */
data class Channel(var id: Long, var name: String?) : Serializable

package com.solbevex.news.model

import java.io.Serializable

/***************************************
 * 资讯频道
 */
data class NewsChannel(var name: String? = null, var type: Int = 0, var sort: Int = 0) : Serializable

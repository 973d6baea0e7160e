package com.solbevex.xb.model

/**
 * 小报文章列表，为分页设计
 */
class XbList(

    // 具体内容列表
    var records : List<Xb> = arrayListOf(),

    // 总内容
    var total: Int,

    var size: Int,

    var current: Int,

    var orders: List<Any> = arrayListOf(),

    var optimizeCountSql: Boolean,

    var hitCount: Boolean,

    var countId: String,

    var maxLimit: Int,

    var searchCount: Boolean,

    // 总页数 （后端返回）
    var pages: Int
)

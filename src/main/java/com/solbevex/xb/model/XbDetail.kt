package com.solbevex.xb.model

/**
 * 小报文章内容实体
 */
class XbDetail(

    // ----------------- 小报文章内容相关-----------------------
    // 小报id
    var informationId: String = "",
    // 小报相关内容
    var content: String,
    // 小报相关内容标题
    var detailTitle: String,


    // ----------------- 小报文章相关商品相关-----------------------
    // 相关商品id
    var commodityId: Int,
    // 相关商品标题
    var commodityTitle: String,
    // 相关商品图片
    var imgUrl: String,
    // 购买地址
    var buyUrl: String,
    // 券地址
    var couponUrl: String,
    // 平台类型
    var commodityPlatType: Int,
    // 平台名称
    var platName: String,




    // ----------------- 商品相关-----------------------
    var createTime: Long,
    var updateTime: Long,
    var originalPrice: Float,
    var useCouponPrice: Float,
    // 微信分享内容
    var wxShareContent: String
)

/*
 * Holds one award's fixed id plus its editable name, type, time, count and cash.
 */
package com.ralverel.weather.bean

class Award
    (

    val awardId: Long,
    var awardName: String,
    var awardType: Int,
    var awardTime: Long,
    var awardCount: Int,
    var awardCash: Float

)

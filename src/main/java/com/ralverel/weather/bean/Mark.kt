/*
 * Record whose id and timestamps can be reassigned after construction.
 */
package com.ralverel.weather.bean

data class Mark(
    var id: String,
    val name: String,
    val isDelete: Int,
    var createTime: String,
    var updateTime: String,
)

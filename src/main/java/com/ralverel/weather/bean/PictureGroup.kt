/*
 * Plain holder of mutable properties for one picture group record, including a list of Mark
 * entries. It has no logic and compares by identity.
 */
package com.ralverel.weather.bean

/**
 * Every constructor parameter is required and non-null, with no defaults.
 */
class PictureGroup(
    var id: String, var img: String, var icon: String, var base64: String, var fileMd5: String,
    var groupName: String, var name: String, var groupId: String, var outImgId: String,
    var link: String, var turnOn: Int, var appCode: String, var tenantId: String,
    var viewNum: Int, var interactNum: Int, var remark: String, var isDelete: Int,
    var createTime: String, var updateTime: String, var markList: List<Mark>
)

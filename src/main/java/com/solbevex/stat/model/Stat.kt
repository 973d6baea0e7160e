/*
 * Holds one event status record keyed by a random UUID. Unlike Event, it keeps its attributes as
 * one String. Both data constructors set et, es and ee to the current time and look up the device
 * id. Only the second one sets duration, which otherwise stays zero.
 */
package com.solbevex.stat.model

import com.blankj.utilcode.util.DeviceUtils
import com.solbevex.stat.db.annotation.Id

import java.util.UUID

/**
 * 事件状态
 * @param eid 埋点事件id
 * @param name 事件名称
 * @param attributes 附加数据扩展
 * @param scene 数据场景 app
 * @param deviceId 机器码
 * */
class Stat {

    @Id
    var uuid: String = ""
    var eid: String = ""
    var et: Long = 0L

    /** 事件开始时间  */
    var es: Long = 0

    /** 事件终止时间  */
    var ee: Long = 0

    /** 事件时长  */
    var duration: Long = 0
    var name: String = ""
    var times: Int = 1
    var scene = "app"
    var deviceId: String = ""
    var attributes: String = ""

    /**
     * Each call reads DeviceUtils.getUniqueDeviceId() again rather than reusing a stored id.
     */
    constructor(eid: String, name: String, attributes: String) {
        this.uuid = UUID.randomUUID().toString()
        this.eid = eid
        this.name = name
        this.attributes = attributes
        this.et = System.currentTimeMillis()
        this.es = System.currentTimeMillis()
        this.ee = System.currentTimeMillis()
        deviceId = DeviceUtils.getUniqueDeviceId()
    }

    /**
     * duration is stored as passed and is not derived from es and ee. Those two are both set to
     * about now, so for example a duration of 5000 sits beside ee minus es of roughly 0.
     */
    constructor(eid: String, name: String, duration: Long, attributes: String) {
        this.uuid = UUID.randomUUID().toString()
        this.duration = duration
        this.eid = eid
        this.name = name
        this.attributes = attributes
        this.et = System.currentTimeMillis()
        this.es = System.currentTimeMillis()
        this.ee = System.currentTimeMillis()
        deviceId = DeviceUtils.getUniqueDeviceId()
    }

    /**
     * Leaves uuid and deviceId empty and the times at zero until they are assigned.
     */
    constructor()
}

/*
 * Holds one tracked event, keyed by a random UUID in the @Id field. The attribute-taking
 * constructor stamps et, et_s and et_e with the current time and copies the known attribute keys
 * into their own fields. The no-argument constructor leaves every field at its declared default.
 */
package com.solbevex.stat.model

import com.solbevex.stat.db.annotation.Id

import java.util.UUID

class Event {

    @Id
    var uuid: String = ""
    var eid: String = ""
    var et: Long = 0L
    var et_s: Long = 0

    /** 事件终止时间  */
    var et_e: Long = 0
    var name: String = ""
    var el: String = ""
    var ec: String = ""
    var ad_id: String = ""
    var ad_sp: String = ""
    var times: Int = 1
    var scene: String = "app"
    var duration: Long = 0
    var attributes: Map<String, String> = linkedMapOf()
    var sdk_t: Int = 0

    /**
     * The three timestamps come from separate clock reads, so they can differ by a millisecond.
     * The attributes map is kept as given.
     */
    constructor(eid: String, name: String, attributes: Map<String, String>) {
        this.uuid = UUID.randomUUID().toString()
        this.eid = eid
        this.name = name
        this.attributes = attributes
        this.et = System.currentTimeMillis()
        this.et_s = System.currentTimeMillis()
        this.et_e = System.currentTimeMillis()
        if (attributes.isNotEmpty()) {
            if (attributes.containsKey("ad_id")) this.ad_id = attributes["ad_id"].toString()
            if (attributes.containsKey("ad_sp")) this.ad_sp = attributes["ad_sp"].toString()
            if (attributes.containsKey("ec")) this.ec = attributes["ec"].toString()
            if (attributes.containsKey("el")) this.el = attributes["el"].toString()
            // sdk_t is parsed with toInt, so "2" gives 2, while a non-numeric value throws
            // NumberFormatException.
            if (attributes.containsKey("sdk_t")) this.sdk_t =
                attributes["sdk_t"]!!.toInt()
        }
    }

    /**
     * uuid stays empty and the timestamps stay at zero until they are assigned.
     */
    constructor()

    /**
     * scene, duration and sdk_t are left out of this text.
     */
    override fun toString(): String {
        return "Event(uuid='$uuid', eid='$eid', et=$et, et_s=$et_s, et_e=$et_e, name='$name', el='$el', ec='$ec', ad_id='$ad_id', ad_sp='$ad_sp', times=$times, attributes=$attributes)"
    }
}

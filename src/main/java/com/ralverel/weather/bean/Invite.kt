/*
 * Holds invite counts, reward totals and notification timestamps.
 */
package com.ralverel.weather.bean

/**
 * This is not a data class, so equality is by reference.
 */
class Invite(
    val inviteFriendCount: Long,
    val createTime: String,
    val updateTime: String,
    val yesterdayTime: Long,
    val userId: Long,
    val goldTotal: Long,
    val cashTotal: Float,
    val notifyTime: Long,
    val showTodayNotify: Boolean
)

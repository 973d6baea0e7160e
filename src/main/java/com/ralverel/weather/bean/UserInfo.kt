/*
 * Holds one user's profile and account figures as constructor properties, most read-only, with
 * avatar, name, oftenAddress and sex mutable. It adds no logic beyond a hand-written toString.
 * Because it is not a data class, equality and hashing stay identity-based.
 */
package com.ralverel.weather.bean

/**
 * Every property is non-null and has no default, so any code building this class must supply all
 * of them. Cash amounts are Float and currentGold is Long.
 */
class UserInfo(
    val id: Long,
    val inviteCode: String,
    val account: String,
    val zfbAccount: String,
    var avatar: String,
    val birthday: String,
    val channel: Int,
    val code: String,
    val createTime: String,
    val email: String,
    val forbidBeforeStatus: Int,
    val forbidCause: String,
    val forbidTime: String,
    val forbidUser: String,
    val model: String,
    var name: String,
    var oftenAddress: String,
    val phone: String,
    val pushCount: String,
    val realName: String,
    var sex: Int,
    val status: Int,
    val tenantId: String,
    val roleId: String,
    val updateTime: String,
    val appVersion: String,
    val avgOnlineTime: Int,
    val awardCash: Float,
    val cancelTime: String,
    val cashOutTimes: String,
    val compensateCash: Float,
    val currentCash: Float,
    val currentGold: Long,
    val isCancel: Int,
    val isDeleted: Int,
    val isExcept: Int,
    val isFirst: Int,
    val isInvite: Int,
    val todayOnline: Int,
    val todayStartNum: Int,
    val totalCash: Float,
    val userType: Int,
    val withdrawalTotalCash: Float,
) {
    /**
     * Replaces the default class-name-and-hash output with every property in declaration order.
     */
    override fun toString(): String {
        // String values appear in single quotes and numbers bare, e.g. id=5, name='Ann', sex=1.
        // Phone, email, realName and zfbAccount are printed in full wherever this object is
        // printed.
        return "UserInfo(id=$id, inviteCode='$inviteCode', account='$account', zfbAccount='$zfbAccount', avatar='$avatar', birthday='$birthday', channel=$channel, code='$code', createTime='$createTime', email='$email', forbidBeforeStatus=$forbidBeforeStatus, forbidCause='$forbidCause', forbidTime='$forbidTime', forbidUser='$forbidUser', model='$model', name='$name', oftenAddress='$oftenAddress', phone='$phone', pushCount='$pushCount', realName='$realName', sex=$sex, status=$status, tenantId='$tenantId', roleId='$roleId', updateTime='$updateTime', appVersion='$appVersion', avgOnlineTime=$avgOnlineTime, awardCash=$awardCash, cancelTime='$cancelTime', cashOutTimes='$cashOutTimes', compensateCash=$compensateCash, currentCash=$currentCash, currentGold=$currentGold, isCancel=$isCancel, isDeleted=$isDeleted, isExcept=$isExcept, isFirst=$isFirst, isInvite=$isInvite, todayOnline=$todayOnline, todayStartNum=$todayStartNum, totalCash=$totalCash, userType=$userType, withdrawalTotalCash=$withdrawalTotalCash)"
    }
}

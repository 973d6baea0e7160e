package com.solbevex.stat.model

/**
 * 用户数据
 * @param userId 用户id
 * @param channel 渠道
 * @param network 网络状态
 * @param sysVersion 系统版本 6.0
 * @param appVersion app版本
 * @param wAndH 分辨率  width*height
 * @param deviceId 设备id或唯一标识
 * @param phoneModel 手机型号
 * @param comeFrom 来源 h5 | app， web
 * @param coordinate 地理位置
 * @param ip ip地址
 *
 * */
class UserData {

    var userId: String = ""
    var channel: String = ""
    var network: String = ""
    var sysVersion: String = ""
    var appVersion: String = ""
    /**
     * For example "1080*1920".
     */
    var wAndH: String = ""
    var deviceId: String = ""
    var phoneModel: String = ""
    var comeFrom: String = ""
    var coordinate: String = ""
    var ip: String = ""
    /**
     * createTime is set when the object is built, by either constructor.
     */
    var createTime: Long = System.currentTimeMillis()
    var phone: String = ""
    var mac: String = ""
    var imei1: String = ""
    var imei2: String = ""
    var carrier1: String = ""
    var carrier2: String = ""
    var totalStorage: String = ""
    var totalMemory: String = ""
    var battery = 0
    var language: String = ""
    var vendor: String = ""
    var root = false

    // 是否是模拟器
    var simulator = false

    /**
     * Only the eleven listed fields are set. phone, mac, the imei, carrier and storage fields stay
     * empty, battery stays 0, and root and simulator stay false.
     */
    constructor(
        userId: String,
        channel: String,
        network: String,
        sysVersion: String,
        appVersion: String,
        wAndH: String,
        deviceId: String,
        phoneModel: String,
        comeFrom: String,
        coordinate: String,
        ip: String
    ) {
        this.userId = userId
        this.channel = channel
        this.network = network
        this.sysVersion = sysVersion
        this.appVersion = appVersion
        this.wAndH = wAndH
        this.deviceId = deviceId
        this.phoneModel = phoneModel
        this.comeFrom = comeFrom
        this.coordinate = coordinate
        this.ip = ip
    }

    constructor()

    /**
     * Prints only the constructor fields, with wAndH shown as w_and_h. createTime and the device
     * detail fields are left out.
     */
    override fun toString(): String {
        return "UserData(userId='$userId', channel='$channel', network='$network', sysVersion='$sysVersion', appVersion='$appVersion', w_and_h='$wAndH', deviceId='$deviceId', phoneModel='$phoneModel', comeFrom='$comeFrom', coordinate='$coordinate', ip='$ip')"
    }
}

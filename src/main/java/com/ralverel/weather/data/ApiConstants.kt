/*
 * Holds endpoints and links; agreement pages are fixed, while the service and H5 hosts yield to
 * the weather.server system property.
 */
package com.ralverel.weather.data

/**
 * 接口API存放
 *
 */

class ApiConstants {

    companion object {

        /**
         * Always false, so newDomain and h5Domain pick production hosts when no property is set.
         */
        val isDebug = false;

        var blade_auth = "";
        /**分享新域名*/
        val shareH5Url = "http://share.example/download";

        /**隐私协议*/
        val privacyAgreement = "http://agreements.example/agreement"

        /**用户协议*/
        val userAgreement = "http://agreements.example/user-agreement"

        /**SDK权限列表*/
        val sdkAgreement = "http://agreements.example/permission/sdk"

        /**手机权限列表*/
        val deviceAgreement = "http://agreements.example/permission/device"



        val domain = System.getProperty("weather.server") ?: "http://backend.example"

        /**
         * isDebug switches the service and H5 hosts between fixed test addresses and production.
         */
        val newDomain = System.getProperty("weather.server") ?: if(isDebug) "http://203.0.113.10:8088" else "https://service.example"
        var h5Url: String = System.getProperty("weather.server") ?: "https://h5.example"
        var h5Domain: String = System.getProperty("weather.server") ?: if(isDebug)"http://203.0.113.20:58081" else "https://h5.example"
        /**
         * These links are built once from h5Domain when the companion initialises, so assigning
         * h5Domain later does not update them. With the property set to X, qiandao becomes
         * X?sign=true.
         */
        var fuli: String = h5Domain
        var qiandao: String = h5Domain + "?sign=true"
        var unregister: String = h5Domain + "/logout"
        var inviteCount: String = h5Domain + "/friends?mode=native"
        var inviteIncome: String = h5Domain + "/income?mode=native"
    }

}

/*
 * Handles a push notification opened through the push SDK's popup activity. It clears the app's
 * notifications, then launches the splash screen as a launcher-style intent tagged type=push,
 * passing the notice's warnId along as wId when present.
 */
package com.ralverel.weather.receiver

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.gallevel.conference.ui_common.utils.log.LogUtil

class PushPopupActivity : AndroidPopupActivity() {
    val TAG: String= "PushPopupActivity"
    private var textView: TextView? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>) {
        // Failures while clearing notifications are only logged, so the launch below still
        // happens.
        try {
            val pushService: CloudPushService = PushServiceFactory.getCloudPushService()
            pushService.clearNotifications()
        } catch (e: Exception) {
            LogUtil.e(TAG, "e:" + e.message)
        }
        val value = extMap["warnId"]
        val intent = Intent()
        val mComponentName =
            ComponentName("com.tuoweiyun.weather", "com.ralverel.weather.ui.splash.SplashActivity")
        // A missing or empty warnId leaves out the wId extra, so the splash screen gets only
        // type=push.
        if (!value.isNullOrEmpty())
            intent.putExtra("wId",value)
        intent.setAction("android.intent.action.MAIN")
        intent.addCategory("android.intent.category.LAUNCHER")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("type", "push")
        intent.setComponent(mComponentName)
        startActivity(intent)
        Log.e(TAG, "onNotificationOpened : =>$title$summary${extMap.toString()}")
    }
}

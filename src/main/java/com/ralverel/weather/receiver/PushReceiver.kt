/*
 * Receives push SDK callbacks for messages and notifications. Most callbacks only log what
 * arrived. The exception is onNotificationOpened, which clears shown notifications, reads warnId
 * from the JSON extras string and opens the splash activity with type=push and, when present, wId.
 * It builds the same intent as PushPopupActivity, which gets the extras as a map instead of a JSON
 * string.
 */
package com.ralverel.weather.receiver

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.gallevel.conference.ui_common.utils.log.LogUtil
import org.json.JSONObject

/**
 * @Description: 自定义消息接收器
 */
class PushReceiver : MessageReceiver() {
    private val TAG = "PushReceiver"

    // 消息、通知及透传消息的接收
    // 1. MESSAGE
    // 处理消息，请看onMessage
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {
        // The message is only logged; no message content is acted on.
        LogUtil.i(TAG, "onMessage : =>$cPushMessage")
    }

    // 2. NOTIFICATION
    // 通知已经创建，并且已经显示到系统通知栏上
    override fun onNotification(
        context: Context?,
        title: String?,
        summary: String?,
        extMap: MutableMap<String, String>?
    ) {
        LogUtil.i(TAG, "onNotification : =>$title$summary$extMap")
    }

    // 3. NOTIFICATION
    // 通知被打开，请看onNotificationOpened
    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extMap: String?
    ) {
        //清除通知
        try {
            // Clearing errors are caught and logged, so opening the app does not depend on them.
            val pushService: CloudPushService = PushServiceFactory.getCloudPushService()
            pushService.clearNotifications()
        } catch (e: Exception) {
            LogUtil.e(TAG, "e:" + e.message)
        }
        // extMap should be a JSON object; a null or unreadable extMap, or a missing or empty
        // warnId, adds no wId extra.
        val jsonObject = try { JSONObject(extMap) } catch (e: Exception) { JSONObject() }
        val value = jsonObject.optString("warnId")
        val intent = Intent()
        val mComponentName =
            ComponentName("com.tuoweiyun.weather", "com.ralverel.weather.ui.splash.SplashActivity")
        if (!value.isNullOrEmpty())
            intent.putExtra("wId", value)
        intent.setAction("android.intent.action.MAIN")
        intent.addCategory("android.intent.category.LAUNCHER")
        // The receiver's context is not an activity, so the new activity needs
        // FLAG_ACTIVITY_NEW_TASK to start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("type", "push")
        intent.setComponent(mComponentName)
        // With a null context the intent is built but never started; only the log line below runs.
        context?.startActivity(intent)
        Log.e(TAG, "onNotificationOpened : =>$title$summary$extMap")
    }

    // 4. NOTIFICATION
    // 通知被点击，但是没有可以操作的行为
    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        summary: String?,
        extMap: String?
    ) {
        LogUtil.i(TAG, "onNotificationClickedWithNoAction : =>$title$summary$extMap")
    }

    // 5. NOTIFICATION
    // 通知被移除
    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        LogUtil.i(TAG, "onNotificationRemoved : =>$messageId")
    }

    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extMap: Map<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) {
        // openType, openActivity and openUrl are ignored; only title, summary and extras are
        // logged.
        LogUtil.i(TAG, "onNotificationReceivedInApp : =>$title$summary$extMap")
    }


}

// Stands in for the Alibaba push SDK's message receiver (com.alibaba.sdk.android.push). It hands the
// app's receiver what the push service would hand it, read from the broadcast: the action names the
// event and the extras carry it ("title", "summary", "extMap" as a JSON object text, "messageId",
// "content", "openType", "openActivity", "openUrl").
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.alibaba.push2.action.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION = "com.alibaba.push2.action.NOTIFICATION_RECEIVED";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NO_ACTION = "com.alibaba.push2.action.NOTIFICATION_NO_ACTION";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String ACTION_IN_APP = "com.alibaba.push2.action.NOTIFICATION_IN_APP";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extMap = intent.getStringExtra("extMap");
        switch (action) {
            case ACTION_MESSAGE:
                onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title,
                        intent.getStringExtra("content")));
                break;
            case ACTION_NOTIFICATION:
                onNotification(context, title, summary, toMap(extMap));
                break;
            case ACTION_OPENED:
                onNotificationOpened(context, title, summary, extMap);
                break;
            case ACTION_NO_ACTION:
                onNotificationClickedWithNoAction(context, title, summary, extMap);
                break;
            case ACTION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            case ACTION_IN_APP:
                onNotificationReceivedInApp(context, title, summary, toMap(extMap),
                        intent.getIntExtra("openType", 1), intent.getStringExtra("openActivity"),
                        intent.getStringExtra("openUrl"));
                break;
        }
    }

    /** Reads a JSON object text into a map of strings; null or bad text gives an empty map. */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) return map;
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.optString(k));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    protected void onMessage(Context context, CPushMessage message) {
    }

    protected void onNotification(Context context, String title, String summary, Map<String, String> extMap) {
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extMap) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extMap) {
    }

    protected void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extMap, int openType,
                                               String openActivity, String openUrl) {
    }
}

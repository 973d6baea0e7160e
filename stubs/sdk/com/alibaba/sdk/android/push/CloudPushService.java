// Stands in for the Alibaba push SDK's service (com.alibaba.sdk.android.push): there is no push
// server to reach, so register succeeds at once with a device id kept in the app's preferences, and
// clearNotifications clears the app's notifications.
package com.alibaba.sdk.android.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {
    private Context context;
    private String deviceId;

    public void register(Context ctx, final CommonCallback callback) {
        context = ctx.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("cloud-push", Context.MODE_PRIVATE);
        deviceId = sp.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", deviceId).apply();
        }
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess("success");
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void clearNotifications() {
        if (context == null) return;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }
}

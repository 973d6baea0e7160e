// Stands in for the Umeng one-key sign-in SDK (com.umeng.umverify, UMVerifyHelper): no operator
// network here. getLoginToken reports the phone's number as the token when the system property
// "umverify.phone" gives the phone one, and otherwise the SDK's "no SIM card" failure, so the
// password form stays.
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class UMVerifyHelper {

    private static UMVerifyHelper instance;

    private UMTokenResultListener listener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthRegisterXmlConfig xmlConfig;
    private UMAuthUIConfig uiConfig;
    private String authSDKInfo;

    private UMVerifyHelper() {
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        if (instance == null) {
            instance = new UMVerifyHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    /**
     * Does nothing and reports nothing, unlike the SDK, which answers through the token listener.
     */
    public void checkEnvAvailable(int type) {
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    /** Answers on the main thread, as the app's listeners touch views. */
    public void getLoginToken(Context context, int timeoutMs) {
        // No sign-in page is drawn and timeoutMs is ignored, so the UI and layout configs and the
        // click listener kept above never act; the SDK shows its page first.
        final String phone = System.getProperty("umverify.phone");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UMTokenResultListener l = listener;
                if (l == null) return;
                if (phone != null && !phone.isEmpty()) {
                    l.onTokenSuccess(result("600000", "获取token成功", phone));
                } else {
                    l.onTokenFailed(result("600007", "未检测到sim卡", null));
                }
            }
        });
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private static String result(String code, String msg, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("requestId", Long.toHexString(System.nanoTime()));
            if (token != null) json.put("token", token);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}

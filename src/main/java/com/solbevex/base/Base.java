/*
 * Holds the static state the SDK modules share and keeps the signed-in user in SPUtils. saveUser
 * stamps an expiry, stores the user as JSON and calls initAuth. initAuth reloads the user through
 * getUser and rebuilds authHeaders, which HttpInstance's task client copies into each task
 * request. removeUser clears the stored keys, the cached user and the headers. signature supplies
 * the MQ-RequestId and MQ-Sign values from the current time and the user's secret.
 */
package com.solbevex.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.solbevex.BaseConfig;
import com.solbevex.model.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State the SDK modules share: app settings from BaseApi.init, the signed-in user (kept in
 * SPUtils "task-user" / "task-user-expired", the same keys the app uses) and the auth headers of
 * task calls (prepared again whenever a user is saved).
 */
public class Base {

    private static final String USER_KEY = "task-user";
    private static final String USER_EXPIRED_KEY = "task-user-expired";
    private static final String TOKEN_KEY = "task-token";
    private static final String DEFAULT_SECRET = "YOUR_DEFAULT_SIGN_SECRET";

    public static BaseConfig config;
    public static Application application;
    public static String appKey = "";
    public static String appCode = "";
    public static String channel = "";
    public static String version = "";
    public static String deviceId = "";
    /** 任务/资讯服务地址 */
    public static String url = System.getProperty("weather.server", "https://service.example");
    public static boolean debug = false;
    /**
     * Set in memory by saveToken; the stored copy under TOKEN_KEY is read only by isTokenChanged.
     */
    public static String token;
    /**
     * Cache filled by getUser or saveUser; while it is non-null, getUser does not read SPUtils
     * again.
     */
    public static User user;
    public static Gson gson = new Gson();
    public static boolean isLogin = false;
    public static int max = 0;
    public static boolean isMax = false;
    /** Headers every task call carries; filled by initAuth(). */
    public static Map<String, String> authHeaders = new LinkedHashMap<>();

    /** Reloads the stored user and prepares the MQ-* and Blade-Auth headers of task calls. */
    public static void initAuth() {
        User current = getUser();
        // True only if the user key exists and the stored expiry lies ahead of the clock.
        isLogin = isLogin();
        Map<String, String> headers = new LinkedHashMap<>();
        // requestId and sign are computed once here, so every task call carries the same pair
        // until initAuth runs again.
        Map<String, String> sign = signature();
        headers.put("MQ-RequestId", sign.get("requestId"));
        headers.put("MQ-Sign", sign.get("secret"));
        // Channel and version come from the user when it has them, else from the values set at
        // init.
        headers.put("MQ-Channel", current != null && current.getChannel() != null ? current.getChannel() : channel);
        headers.put("MQ-Version", current != null && current.getVersion() != null ? current.getVersion() : version);
        // Blade-Auth is added only when there is an access token, so without a user only the MQ
        // headers go out.
        if (current != null && current.getAccess_token() != null) {
            headers.put("Blade-Auth", current.getToken_type() + " " + current.getAccess_token());
        }
        // A new map replaces the field instead of the old one being edited, so a request already
        // copying the old map is not disturbed by the rebuild.
        authHeaders = headers;
    }

    public static boolean isLogin() {
        SPUtils sp = SPUtils.getInstance();
        // A missing expiry reads as 0, so the check fails even when the user key is present.
        return sp.contains(USER_KEY) && sp.getLong(USER_EXPIRED_KEY, 0L) > System.currentTimeMillis();
    }

    /** True when the given app token differs from the one saved at the last successful auth. */
    public static boolean isTokenChanged(String appToken) {
        return !TextUtils.equals(appToken, SPUtils.getInstance().getString(TOKEN_KEY, ""));
    }

    public static void saveUser(User u) {
        if (u == null) return;
        // expires_in is in seconds and 100 s are taken off before converting to ms; e.g. 7200
        // gives expired = now + 7,100,000 ms, so isLogin turns false shortly before the server
        // token ends.
        u.setExpired(System.currentTimeMillis() + (u.getExpires_in() - 100) * 1000);
        SPUtils.getInstance().put(USER_KEY, gson.toJson(u));
        SPUtils.getInstance().put(USER_EXPIRED_KEY, u.getExpired());
        user = u;
        // Rebuilds the headers so later task calls use the new token and secret.
        initAuth();
    }

    public static void saveToken(String appToken) {
        token = appToken;
        SPUtils.getInstance().put(TOKEN_KEY, appToken == null ? "" : appToken);
    }

    public static void removeUser() {
        SPUtils.getInstance().remove(USER_KEY);
        SPUtils.getInstance().remove(USER_EXPIRED_KEY);
        SPUtils.getInstance().remove(TOKEN_KEY);
        user = null;
        isLogin = false;
        // With empty headers, task calls go out without MQ or Blade-Auth headers until initAuth
        // runs again.
        authHeaders = new LinkedHashMap<>();
    }

    public static User getUser() {
        if (user == null) {
            // Read once: after a successful parse the cached user is returned without touching
            // SPUtils.
            String json = SPUtils.getInstance().getString(USER_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                user = gson.fromJson(json, User.class);
            }
        }
        return user;
    }

    public static String getToken() {
        return token;
    }

    /** 任务中心 H5 页面 */
    public static String h5url() {
        return System.getProperty("weather.server", "https://h5.example");
    }

    /** MD5 of the app's signing certificate, sent at sign-in. */
    public static String appSign() {
        List<String> md5 = AppUtils.getAppSignaturesMD5();
        return md5 == null || md5.isEmpty() ? "" : md5.get(0);
    }

    /**
     * requestId (current millis) and secret = md5("{request_id:" + requestId + "}" + user secret),
     * the default secret without a user; the same rule as the app's SPTools.signature().
     */
    public static Map<String, String> signature() {
        String requestId = String.valueOf(System.currentTimeMillis());
        Map<String, String> result = new LinkedHashMap<>();
        result.put("requestId", requestId);
        User current = getUser();
        if (current == null) {
            result.put("secret", DEFAULT_SECRET);
            return result;
        }
        // An empty user secret falls back to the default secret, which is then hashed like any
        // other.
        String secret = TextUtils.isEmpty(current.getSecret()) ? DEFAULT_SECRET : current.getSecret();
        // e.g. requestId 123 and secret abc hash the text {request_id:123}abc; trim only strips
        // whitespace at the ends.
        result.put("secret", md5(("{request_id:" + requestId + "}" + secret).trim()));
        return result;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, giving 32 characters for the 16-byte
            // digest.
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // A failure yields an empty string instead of an exception, so MQ-Sign may be empty.
            return "";
        }
    }

    public static String getAppCode() {
        return appCode;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static Context getApplication() {
        return application;
    }

    public static void setMax(int m) {
        max = m;
    }

    public static void setMax(boolean m) {
        isMax = m;
    }

    public static boolean isMax() {
        return isMax;
    }
}

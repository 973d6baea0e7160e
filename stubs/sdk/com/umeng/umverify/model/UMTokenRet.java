// Stands in for the Umeng one-key sign-in SDK's token result (com.umeng.umverify): parsed from the
// JSON the helper reports.
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UMTokenRet {
    private String code;
    private String msg;
    private String requestId;
    private String token;

    public static UMTokenRet fromJson(String json) {
        UMTokenRet ret = new UMTokenRet();
        try {
            JSONObject o = new JSONObject(json);
            ret.code = o.optString("code", null);
            ret.msg = o.optString("msg", null);
            ret.requestId = o.optString("requestId", null);
            ret.token = o.optString("token", null);
        } catch (JSONException | NullPointerException ignored) {
        }
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getToken() {
        return token;
    }
}

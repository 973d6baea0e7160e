// Stands in for the Umeng one-key sign-in SDK's token result listener (com.umeng.umverify).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}

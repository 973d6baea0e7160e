// Stands in for the Umeng one-key sign-in SDK's sign-in page click listener (com.umeng.umverify).
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}

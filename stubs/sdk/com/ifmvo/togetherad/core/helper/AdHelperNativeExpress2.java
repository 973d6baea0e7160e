// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2Template;
import com.ifmvo.togetherad.core.custom.express2.NativeExpress2Ad;
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener;

public final class AdHelperNativeExpress2 {
    private AdHelperNativeExpress2() {
    }

    public static void show(Activity activity, Object adObject, ViewGroup container, BaseNativeExpress2Template template, NativeExpress2ViewListener listener) {
        if (!(adObject instanceof NativeExpress2Ad)) {
            if (listener != null) listener.onAdRenderFailed("");
            return;
        }
        NativeExpress2Ad ad = (NativeExpress2Ad) adObject;
        template.getNativeExpress2View(ad.providerType).showNativeExpress2(activity, ad, container, listener);
    }
}

// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core.custom.express2;

import android.app.Activity;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.StandIn;
import com.ifmvo.togetherad.core.listener.NativeExpress2ViewListener;

public abstract class BaseNativeExpress2View {

    /** Height of the feed placeholder in dp. */
    protected int heightDp() {
        return 120;
    }

    public void showNativeExpress2(Activity activity, NativeExpress2Ad ad, ViewGroup container, NativeExpress2ViewListener listener) {
        StandIn.remove(ad.view);
        ad.view = StandIn.view(activity, v -> {
            if (listener != null) listener.onAdClicked(ad.providerType);
        });
        int height = (int) (heightDp() * activity.getResources().getDisplayMetrics().density);
        container.addView(ad.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (listener != null) StandIn.MAIN.post(() -> listener.onAdExposed(ad.providerType));
    }
}

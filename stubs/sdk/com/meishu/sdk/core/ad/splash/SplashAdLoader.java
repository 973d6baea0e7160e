// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.StandIn;

public class SplashAdLoader {
    private final Activity activity;
    private final ViewGroup container;
    private final SplashAdListener listener;

    public SplashAdLoader(Activity activity, ViewGroup container, String adId, SplashAdListener listener, int timeout) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.MAIN.post(() -> {
            ISplashAd<?> ad = new ISplashAd<Object>() {
            };
            View v = StandIn.view(activity, null);
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onAdLoaded(ad);
            listener.onAdPresent(ad);
            listener.onAdExposure();
            StandIn.MAIN.postDelayed(() -> {
                // the splash lives in the activity: once that is gone nothing more is reported
                if (activity.isFinishing() || activity.isDestroyed()) return;
                StandIn.remove(v);
                listener.onAdTimeOver(ad);
                listener.onAdClosed();
            }, StandIn.SPLASH_MS);
        });
    }
}

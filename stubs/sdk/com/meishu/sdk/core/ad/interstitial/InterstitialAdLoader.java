// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;
import android.view.View;

import com.ifmvo.togetherad.core.StandIn;
import com.meishu.sdk.core.loader.InteractionListener;

public class InterstitialAdLoader {
    private final InterstitialAdListener listener;

    /**
     * adId is ignored and every load succeeds; the SDK requests an ad for that id and can fail.
     */
    public InterstitialAdLoader(Activity activity, String adId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.MAIN.post(() -> listener.onAdLoaded(new InterstitialAd() {
            private InteractionListener click;

            @Override
            public void setInteractionListener(InteractionListener l) {
                click = l;
            }

            @Override
            public void showAd(Activity activity) {
                View v = StandIn.overlay(activity, x -> {
                    if (click != null) click.onAdClicked();
                });
                StandIn.MAIN.post(listener::onAdExposure);
                StandIn.MAIN.postDelayed(() -> {
                    StandIn.remove(v);
                    listener.onAdClosed();
                }, StandIn.INTER_MS);
            }
        }));
    }
}

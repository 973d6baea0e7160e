// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;
import android.view.View;

import com.ifmvo.togetherad.core.StandIn;
import com.meishu.sdk.core.loader.InteractionListener;

public class RewardVideoLoader {
    private final Activity activity;
    private final RewardVideoAdListener listener;

    public RewardVideoLoader(Activity activity, String adId, RewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.MAIN.post(() -> {
            listener.onAdLoaded(new RewardVideoAd() {
                private InteractionListener click;

                @Override
                public void setInteractionListener(InteractionListener l) {
                    click = l;
                }

                @Override
                public void showAd() {
                    View v = StandIn.overlay(activity, x -> {
                        if (click != null) click.onAdClicked();
                    });
                    StandIn.MAIN.post(listener::onAdExposure);
                    // The reward is granted once the fixed wait ends, with no video played, where
                    // the SDK grants it after the video plays through.
                    StandIn.MAIN.postDelayed(() -> {
                        StandIn.remove(v);
                        listener.onReward();
                        listener.onAdClosed();
                    }, StandIn.VIDEO_MS);
                }
            });
            listener.onVideoCached();
        });
    }
}

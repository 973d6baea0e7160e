// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.StandIn;
import com.meishu.sdk.core.loader.InteractionListener;

public class BannerAdLoader {
    private final Activity activity;
    private final BannerAdListener listener;

    /**
     * adId is ignored and every load succeeds, so no error callback is ever called; the SDK
     * requests an ad for that id and can fail.
     */
    public BannerAdLoader(Activity activity, String adId, BannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.MAIN.post(() -> listener.onAdLoaded(new IBannerAd() {
            private InteractionListener click;

            @Override
            public void setCloseButtonVisible(boolean visible) {
                // the placeholder has no close button
            }

            @Override
            public void setWidthAndHeight(int width, int height) {
                // the placeholder fills the container the app sized
            }

            @Override
            public void setInteractionListener(InteractionListener listener) {
                click = listener;
            }

            @Override
            public void showAd(ViewGroup container) {
                View v = StandIn.view(activity, x -> {
                    if (click != null) click.onAdClicked();
                });
                container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                StandIn.MAIN.post(listener::onAdExposure);
            }
        }));
    }
}

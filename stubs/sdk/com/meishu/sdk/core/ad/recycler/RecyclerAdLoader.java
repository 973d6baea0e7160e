// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.recycler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.StandIn;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdLoader {
    private final int count;
    private final RecyclerAdListener listener;

    /**
     * adId is ignored and exactly count ads always arrive, never an error; the SDK fetches ads for
     * that id and can fail.
     */
    public RecyclerAdLoader(Activity activity, String adId, int count, RecyclerAdListener listener) {
        this.count = count;
        this.listener = listener;
    }

    public void loadAd() {
        StandIn.MAIN.post(() -> {
            List<RecyclerAdData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) ads.add(new Ad());
            listener.onAdLoaded(ads);
        });
    }

    /** No picture, no icon: the app's layout shows the title 广告 and an empty text. */
    private class Ad implements RecyclerAdData {
        @Override
        public String[] getImgUrls() {
            return new String[0];
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getTitle() {
            return "广告";
        }

        @Override
        public String getContent() {
            return "";
        }

        @Override
        public void bindAdToView(Context context, ViewGroup container, List<View> clickViews, RecylcerAdInteractionListener l) {
            for (View v : clickViews) v.setOnClickListener(x -> l.onAdClicked());
            StandIn.MAIN.post(listener::onAdExposure);
        }
    }
}

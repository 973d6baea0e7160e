// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.view.View;

import com.ifmvo.togetherad.core.StandIn;
import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class ADSuyiRewardVodAd {
    private ADSuyiRewardVodAdListener listener;

    public ADSuyiRewardVodAd(Activity activity) {
    }

    public void setListener(ADSuyiRewardVodAdListener listener) {
        this.listener = listener;
    }

    /**
     * posId is ignored; the ad is cached at once, and showing it grants the reward after a fixed
     * delay with no video, unlike the SDK, which plays one.
     */
    public void loadAd(String posId) {
        ADSuyiRewardVodAdListener l = listener;
        StandIn.MAIN.post(() -> {
            ADSuyiRewardVodAdInfo info = new ADSuyiRewardVodAdInfo() {
                @Override
                public void showRewardVod(Activity activity) {
                    View v = StandIn.overlay(activity, x -> l.onAdClick(this));
                    StandIn.MAIN.post(() -> l.onAdExpose(this));
                    StandIn.MAIN.postDelayed(() -> {
                        StandIn.remove(v);
                        l.onReward(this);
                        l.onVideoComplete(this);
                        l.onAdClose(this);
                    }, StandIn.VIDEO_MS);
                }
            };
            l.onAdReceive(info);
            l.onVideoCache(info);
        });
    }
}

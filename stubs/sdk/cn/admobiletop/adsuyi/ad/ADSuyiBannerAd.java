// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.StandIn;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiBannerAdListener;

public class ADSuyiBannerAd {
    private final Activity activity;
    private final ViewGroup container;
    private ADSuyiBannerAdListener listener;

    public ADSuyiBannerAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setListener(ADSuyiBannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * posId is ignored and loads never fail, unlike the SDK, which requests an ad for the
     * position.
     */
    public void loadAd(String posId) {
        StandIn.MAIN.post(() -> {
            ADSuyiAdInfo info = new ADSuyiAdInfo();
            View v = StandIn.view(activity, x -> listener.onAdClick(info));
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onAdReceive(info);
            listener.onAdExpose(info);
        });
    }
}

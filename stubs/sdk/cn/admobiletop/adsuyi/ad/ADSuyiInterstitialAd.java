// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.view.View;

import com.ifmvo.togetherad.core.StandIn;
import cn.admobiletop.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiInterstitialAdListener;

/** The stand-in shows the interstitial as soon as it is ready. */
public class ADSuyiInterstitialAd {
    private final Activity activity;
    private ADSuyiInterstitialAdListener listener;

    public ADSuyiInterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ADSuyiInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        StandIn.MAIN.post(() -> {
            ADSuyiInterstitialAdInfo info = new ADSuyiInterstitialAdInfo();
            listener.onAdReceive(info);
            listener.onAdReady(info);
            View v = StandIn.overlay(activity, x -> listener.onAdClick(info));
            listener.onAdExpose(info);
            StandIn.MAIN.postDelayed(() -> {
                StandIn.remove(v);
                listener.onAdClose(info);
            }, StandIn.INTER_MS);
        });
    }
}

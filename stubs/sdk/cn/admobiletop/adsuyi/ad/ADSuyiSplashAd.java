// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ifmvo.togetherad.core.StandIn;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiSplashAdListener;

public class ADSuyiSplashAd {
    private final Activity activity;
    private final ViewGroup container;
    private ADSuyiSplashAdListener listener;

    public ADSuyiSplashAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setImmersive(boolean immersive) {
        // the placeholder only fills the container
    }

    public void setListener(ADSuyiSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        StandIn.MAIN.post(() -> {
            ADSuyiAdInfo info = new ADSuyiAdInfo();
            View v = StandIn.view(activity, x -> listener.onAdClick(info));
            container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onAdReceive(info);
            listener.onAdExpose(info);
            StandIn.MAIN.postDelayed(() -> {
                // the splash lives in the activity: once that is gone nothing more is reported
                if (activity.isFinishing() || activity.isDestroyed()) return;
                StandIn.remove(v);
                listener.onAdClose(info);
            }, StandIn.SPLASH_MS);
        });
    }
}

// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeVideoListener;

/** A feed ad drawn by the SDK: its view is the placeholder, render reports the exposure. */
public abstract class ADSuyiNativeExpressAdInfo extends ADSuyiNativeAdInfo {
    /** The stand-in's ads are pictures, not videos: there is nothing to report to this listener. */
    public void setVideoListener(ADSuyiNativeVideoListener listener) {
    }

    public abstract View getNativeExpressAdView(ViewGroup container);

    public abstract void render(ViewGroup container);
}

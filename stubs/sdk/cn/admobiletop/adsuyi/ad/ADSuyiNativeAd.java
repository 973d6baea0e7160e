// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.ifmvo.togetherad.core.StandIn;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiDisplayUtil;

/** Loads feed ads drawn by the SDK (express ads). */
public class ADSuyiNativeAd {
    private final Activity activity;
    private ADSuyiExtraParams params;
    private ADSuyiNativeAdListener listener;

    public ADSuyiNativeAd(Activity activity) {
        this.activity = activity;
    }

    public void setLocalExtraParams(ADSuyiExtraParams params) {
        this.params = params;
    }

    public void setListener(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * This always delivers exactly count placeholders and never calls onAdFailed, whatever posId
     * is, unlike the SDK, which requests ads for the position.
     */
    public void loadAd(String posId, int count) {
        ADSuyiNativeAdListener l = listener;
        int height = params != null && params.adSize != null && params.adSize.height > 0
                ? params.adSize.height : ADSuyiDisplayUtil.dp2px(120);
        StandIn.MAIN.post(() -> {
            List<ADSuyiNativeAdInfo> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new ADSuyiNativeExpressAdInfo() {
                    private View view;

                    @Override
                    public View getNativeExpressAdView(ViewGroup container) {
                        if (view == null) {
                            view = StandIn.view(activity, x -> l.onAdClick(this));
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        }
                        return view;
                    }

                    @Override
                    public void render(ViewGroup container) {
                        // render only posts onAdExpose: nothing is drawn, and onRenderFailed is
                        // never called.
                        StandIn.MAIN.post(() -> l.onAdExpose(this));
                    }
                });
            }
            l.onAdReceive(ads);
        });
    }
}

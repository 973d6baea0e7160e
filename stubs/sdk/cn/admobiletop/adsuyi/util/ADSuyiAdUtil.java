// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.util;

import android.app.Activity;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;

public final class ADSuyiAdUtil {
    private ADSuyiAdUtil() {
    }

    public static void showRewardVodAdConvenient(Activity activity, ADSuyiRewardVodAdInfo info) {
        if (info != null && activity != null && !activity.isFinishing()) info.showRewardVod(activity);
    }

    public static boolean adInfoIsRelease(ADSuyiNativeAdInfo info) {
        return info == null || info.isReleased();
    }
}

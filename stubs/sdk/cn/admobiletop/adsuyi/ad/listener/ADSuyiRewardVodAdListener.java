// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi): no network, shows a placeholder.
package cn.admobiletop.adsuyi.ad.listener;

import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;

public interface ADSuyiRewardVodAdListener {
    void onAdReceive(ADSuyiRewardVodAdInfo info);

    void onVideoCache(ADSuyiRewardVodAdInfo info);

    void onAdExpose(ADSuyiRewardVodAdInfo info);

    void onAdClick(ADSuyiRewardVodAdInfo info);

    void onReward(ADSuyiRewardVodAdInfo info);

    void onVideoComplete(ADSuyiRewardVodAdInfo info);

    void onVideoError(ADSuyiRewardVodAdInfo info, ADSuyiError error);

    void onAdClose(ADSuyiRewardVodAdInfo info);

    void onAdFailed(ADSuyiError error);
}

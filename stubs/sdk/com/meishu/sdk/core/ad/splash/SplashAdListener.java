// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.splash;

import com.meishu.sdk.core.loader.AdPlatformError;

public interface SplashAdListener {
    void onAdLoaded(ISplashAd<?> ad);

    void onAdError();

    void onAdExposure();

    void onAdClosed();

    void onAdPlatformError(AdPlatformError error);

    void onAdTick(long time);

    void onAdPresent(ISplashAd<?> splashAd);

    void onAdSkip(ISplashAd<?> splashAd);

    void onAdTimeOver(ISplashAd<?> splashAd);
}

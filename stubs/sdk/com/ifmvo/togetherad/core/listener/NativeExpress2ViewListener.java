// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core.listener;

public interface NativeExpress2ViewListener {
    void onAdRenderFailed(String providerType);

    void onAdExposed(String providerType);

    void onAdClicked(String providerType);

    void onAdClose(String providerType);
}

// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core;

import com.ifmvo.togetherad.core.provider.BaseAdProvider;

import java.util.HashMap;
import java.util.Map;

public final class TogetherAd {
    public static boolean printLogEnable = true;

    /** Providers registered by TogetherAdCsj/TogetherAdGdt.init, by provider type. */
    public static final Map<String, BaseAdProvider> providers = new HashMap<>();

    private TogetherAd() {
    }
}

// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core.config;

import com.ifmvo.togetherad.core.TogetherAd;
import com.ifmvo.togetherad.core.provider.BaseAdProvider;

public final class AdProviderLoader {
    private AdProviderLoader() {
    }

    /** null when no provider of this type was initialised. */
    public static BaseAdProvider loadAdProvider(String adProviderType) {
        return TogetherAd.providers.get(adProviderType);
    }
}

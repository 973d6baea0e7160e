// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core.custom.express2;

public abstract class BaseNativeExpress2Template {
    public abstract BaseNativeExpress2View getNativeExpress2View(String adProviderType);
}

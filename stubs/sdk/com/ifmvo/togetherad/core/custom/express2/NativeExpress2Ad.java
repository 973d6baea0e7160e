// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.core.custom.express2;

import android.view.View;

/** One loaded feed ad; view is its placeholder once shown. */
public class NativeExpress2Ad {
    public final String providerType;
    public View view;

    public NativeExpress2Ad(String providerType) {
        this.providerType = providerType;
    }
}

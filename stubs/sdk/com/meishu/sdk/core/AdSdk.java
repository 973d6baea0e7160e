// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core;

import android.content.Context;

public final class AdSdk {
    private AdSdk() {
    }

    public static void init(Context context, MSAdConfig adConfig) {
        // nothing to set up: the stand-in serves no real ads
    }
}

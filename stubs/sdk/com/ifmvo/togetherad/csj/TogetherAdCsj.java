// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.csj;

import android.content.Context;

import com.ifmvo.togetherad.core.TogetherAd;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

import java.util.HashMap;
import java.util.Map;

public final class TogetherAdCsj {
    public static boolean supportMultiProcess;
    public static boolean debug;
    public static boolean allowShowNotify;
    public static int directDownloadNetworkType;
    public static Map<String, String> idMapCsj = new HashMap<>();

    private TogetherAdCsj() {
    }

    /**
     * Context, appId and appName are ignored here, while the real init starts the CSJ ad SDK with
     * them; this one only registers a provider for the ids.
     */
    public static void init(Context context, String adProviderType, String appId, String appName, Map<String, String> ids) {
        idMapCsj = ids;
        TogetherAd.providers.put(adProviderType, new CsjProvider(adProviderType, ids));
    }
}

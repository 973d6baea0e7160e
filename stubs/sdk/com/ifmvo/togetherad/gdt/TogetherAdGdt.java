// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.gdt;

import android.content.Context;

import com.ifmvo.togetherad.core.TogetherAd;
import com.ifmvo.togetherad.gdt.provider.GdtProvider;

import java.util.HashMap;
import java.util.Map;

public final class TogetherAdGdt {
    /** Asked before an app download starts; the stand-in never downloads. */
    public static Object downloadConfirmListener;
    public static Map<String, String> idMapGDT = new HashMap<>();

    private TogetherAdGdt() {
    }

    public static void init(Context context, String adProviderType, String appId, Map<String, String> ids) {
        idMapGDT = ids;
        TogetherAd.providers.put(adProviderType, new GdtProvider(adProviderType, ids));
    }
}

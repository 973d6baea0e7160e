// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.gdt.provider;

import com.ifmvo.togetherad.core.provider.BaseAdProvider;

import java.util.Map;

public class GdtProvider extends BaseAdProvider {

    public GdtProvider(String type, Map<String, String> ids) {
        super(type, ids);
    }

    public static final class Banner {
        public static int slideIntervalTime;
    }

    /** Feed ad size in dp. */
    public static final class NativeExpress {
        public static int width, height;

        public static void setAdSize(int w, int h) {
            width = w;
            height = h;
        }
    }
}

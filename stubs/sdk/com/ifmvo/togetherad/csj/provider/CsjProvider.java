// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.csj.provider;

import com.ifmvo.togetherad.core.provider.BaseAdProvider;

import java.util.Map;

public class CsjProvider extends BaseAdProvider {

    public CsjProvider(String type, Map<String, String> ids) {
        super(type, ids);
    }

    /** Banner settings (dp); the placeholder fills the container the app sized. */
    public static final class Banner {
        public static float width, height;
        public static int slideIntervalTime;

        public static void setExpressViewAcceptedSize(float w, float h) {
            width = w;
            height = h;
        }
    }

    /** Feed ad size in dp, height 0 = natural height. */
    public static final class NativeExpress {
        public static float width, height;

        public static void setExpressViewAcceptedSize(float w, float h) {
            width = w;
            height = h;
        }
    }
}

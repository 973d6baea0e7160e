// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no network, shows a placeholder.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}

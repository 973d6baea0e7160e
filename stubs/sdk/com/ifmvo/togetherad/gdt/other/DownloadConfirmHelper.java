// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.gdt.other;

public final class DownloadConfirmHelper {
    public static final Object DOWNLOAD_CONFIRM_LISTENER = new Object();

    private DownloadConfirmHelper() {
    }
}

// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.banner;

import android.view.ViewGroup;

import com.meishu.sdk.core.loader.InteractionListener;

public interface IBannerAd {
    void setCloseButtonVisible(boolean visible);

    void setWidthAndHeight(int width, int height);

    void setInteractionListener(InteractionListener listener);

    void showAd(ViewGroup container);
}

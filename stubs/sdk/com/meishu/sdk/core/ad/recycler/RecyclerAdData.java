// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** One feed ad; the app draws it in its own layout and binds it here. */
public interface RecyclerAdData {
    String[] getImgUrls();

    String getIconUrl();

    String getTitle();

    String getContent();

    void bindAdToView(Context context, ViewGroup container, List<View> clickViews, RecylcerAdInteractionListener listener);
}

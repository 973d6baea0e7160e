// Stand-in for the Meishu ad SDK (com.meishu.sdk): no network, shows a placeholder.
package com.meishu.sdk.core.loader;

public interface ShareInteractionListener extends InteractionListener {
    void onShareButtonClicked(ShareInfo shareInfo);
}

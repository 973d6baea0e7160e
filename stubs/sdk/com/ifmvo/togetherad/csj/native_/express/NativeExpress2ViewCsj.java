// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.csj.native_.express;

import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2View;
import com.ifmvo.togetherad.csj.provider.CsjProvider;

public class NativeExpress2ViewCsj extends BaseNativeExpress2View {
    @Override
    protected int heightDp() {
        return CsjProvider.NativeExpress.height > 0 ? (int) CsjProvider.NativeExpress.height : super.heightDp();
    }
}

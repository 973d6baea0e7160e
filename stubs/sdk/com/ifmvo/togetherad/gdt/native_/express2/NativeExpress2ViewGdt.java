// Stand-in for the TogetherAd ad library (com.ifmvo.togetherad): no network, shows a placeholder.
package com.ifmvo.togetherad.gdt.native_.express2;

import com.ifmvo.togetherad.core.custom.express2.BaseNativeExpress2View;
import com.ifmvo.togetherad.gdt.provider.GdtProvider;

public class NativeExpress2ViewGdt extends BaseNativeExpress2View {
    @Override
    protected int heightDp() {
        return GdtProvider.NativeExpress.height > 0 ? GdtProvider.NativeExpress.height : super.heightDp();
    }
}

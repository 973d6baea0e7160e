// Stands in for the Umeng one-key sign-in SDK's custom-layout delegate (com.umeng.umverify).
package com.umeng.umverify.view;

import android.view.View;

public abstract class UMAbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}

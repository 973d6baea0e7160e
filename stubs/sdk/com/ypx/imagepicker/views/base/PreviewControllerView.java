// Stands in for YImagePicker's preview controls base view (com.ypx.imagepicker.views.base).
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class PreviewControllerView extends FrameLayout {
    public PreviewControllerView(Context context) {
        super(context);
    }
}

// Stands in for YImagePicker's grid item base view (com.ypx.imagepicker.views.base).
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class PickerItemView extends FrameLayout {
    public PickerItemView(Context context) {
        super(context);
    }
}

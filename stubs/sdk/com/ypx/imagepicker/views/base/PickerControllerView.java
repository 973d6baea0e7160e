// Stands in for YImagePicker's title or bottom bar base view (com.ypx.imagepicker.views.base).
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class PickerControllerView extends FrameLayout {
    public PickerControllerView(Context context) {
        super(context);
    }
}

// Stands in for YImagePicker's selection settings (com.ypx.imagepicker.bean.selectconfig): what
// the pick builder keeps.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.util.Set;

public class BaseSelectConfig {
    public int maxCount = 9;
    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public boolean crop;
    public boolean cropAsCircle;
}

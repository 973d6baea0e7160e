// Stands in for YImagePicker's picked item (com.ypx.imagepicker.bean.ImageItem): the picked
// content uri, a copy of it in the app's cache (path), its type, and the cropped file (cropUrl)
// when a crop was asked for.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    public String cropUrl;
    private transient Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}

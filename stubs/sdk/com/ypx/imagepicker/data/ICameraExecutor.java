// Stands in for YImagePicker's camera executor (com.ypx.imagepicker.data).
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
    void takePhoto();
}

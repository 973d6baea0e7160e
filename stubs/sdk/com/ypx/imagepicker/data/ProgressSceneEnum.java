// Stands in for YImagePicker's progress scenes (com.ypx.imagepicker.data).
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem, crop
}

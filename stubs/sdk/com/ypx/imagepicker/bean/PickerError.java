// Stands in for YImagePicker's pick errors (com.ypx.imagepicker.bean.PickerError).
package com.ypx.imagepicker.bean;

public enum PickerError {
    CANCEL(-26883, "取消选择"),
    MEDIA_NOT_FOUND(-26884, "没有可用的图片选择器"),
    OTHER(-26885, "读取图片失败");

    private final int code;
    private final String message;

    PickerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

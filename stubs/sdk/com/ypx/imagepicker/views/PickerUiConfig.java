// Stands in for YImagePicker's UI settings (com.ypx.imagepicker.views): a holder of what the
// presenters set; the system picker draws its own UI.
package com.ypx.imagepicker.views;

public class PickerUiConfig {
    public int themeColor, statusBarColor, pickerBackgroundColor, singleCropBackgroundColor;
    public int previewBackgroundColor, cropViewBackgroundColor;
    public int folderListOpenDirection, folderListOpenMaxMargin;
    public boolean showStatusBar;
    public PickerUiProvider pickerUiProvider;

    public void setThemeColor(int color) {
        themeColor = color;
    }

    public void setShowStatusBar(boolean show) {
        showStatusBar = show;
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setPickerBackgroundColor(int color) {
        pickerBackgroundColor = color;
    }

    public void setSingleCropBackgroundColor(int color) {
        singleCropBackgroundColor = color;
    }

    public void setPreviewBackgroundColor(int color) {
        previewBackgroundColor = color;
    }

    public void setFolderListOpenDirection(int direction) {
        folderListOpenDirection = direction;
    }

    public void setFolderListOpenMaxMargin(int margin) {
        folderListOpenMaxMargin = margin;
    }

    public void setCropViewBackgroundColor(int color) {
        cropViewBackgroundColor = color;
    }

    public void setPickerUiProvider(PickerUiProvider provider) {
        pickerUiProvider = provider;
    }
}

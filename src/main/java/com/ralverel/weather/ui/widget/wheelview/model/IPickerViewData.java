package com.ralverel.weather.ui.widget.wheelview.model;

/**
 * An item of OptionsPickerView: the text its wheel shows.
 */
public interface IPickerViewData {
    String getPickerViewText();
}

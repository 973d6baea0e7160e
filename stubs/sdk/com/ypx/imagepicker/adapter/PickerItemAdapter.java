// Stands in for YImagePicker's grid adapter (com.ypx.imagepicker.adapter): a type the presenters
// take; the system picker shows the grid here.
package com.ypx.imagepicker.adapter;

public class PickerItemAdapter {
}

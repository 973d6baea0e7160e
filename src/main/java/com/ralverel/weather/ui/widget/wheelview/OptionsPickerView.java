/*
 * Shows two NumberPicker wheels in a bottom dialog, under a bar with cancel and confirm buttons.
 * setPicker fills the wheels. It stores the first-column list and one second-column list per
 * first-column item, then places wheel1 at builder.option1 and wheel2 at builder.option2 within
 * the sub-list for wheel1's position. Turning wheel1 refills wheel2 from the new position and
 * starts it at its first entry. Confirm dismisses the dialog and reports both wheel positions to
 * the builder's listener.
 */
package com.ralverel.weather.ui.widget.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralverel.weather.ui.widget.wheelview.model.IPickerViewData;

import java.util.List;

/**
 * A two-column wheel picker at the bottom of the screen (for example province, then its cities).
 * "确定" reports the selected positions to the builder's listener.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        /**
         * Reports wheel positions, not items. options3 is always 0 from this class.
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        final Context context;
        final OnOptionsSelectListener listener;
        int titleSize = 16, contentTextSize = 18, subCalSize = 16;
        int dividerColor = Color.LTGRAY, textColorCenter = Color.DKGRAY, textColorOut = Color.LTGRAY;
        int submitColor = Color.BLUE, cancelColor = Color.DKGRAY, titleBgColor = Color.WHITE;
        boolean outSideCancelable = true, centerLabel;
        /**
         * Starting positions, read when setPicker runs. fill clamps out-of-range values into each
         * list.
         */
        int option1, option2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleSize(int size) { titleSize = size; return this; }
        public Builder setContentTextSize(int size) { contentTextSize = size; return this; }
        public Builder setOutSideCancelable(boolean cancelable) { outSideCancelable = cancelable; return this; }
        public Builder setDividerColor(int color) { dividerColor = color; return this; }
        public Builder setTextColorCenter(int color) { textColorCenter = color; return this; }
        public Builder setTextColorOut(int color) { textColorOut = color; return this; }
        public Builder isCenterLabel(boolean center) { centerLabel = center; return this; }
        public Builder setSubmitColor(int color) { submitColor = color; return this; }
        public Builder setCancelColor(int color) { cancelColor = color; return this; }
        public Builder setSubCalSize(int size) { subCalSize = size; return this; }
        public Builder setTitleBgColor(int color) { titleBgColor = color; return this; }
        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker wheel1, wheel2;
    private List<T> items1;
    private List<List<T>> items2;

    public OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        wheel1 = new NumberPicker(context);
        wheel2 = new NumberPicker(context);
        dialog = new Dialog(context);
        // Read once, here, so later builder changes to this flag have no effect on this dialog.
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = button(context, "取消", builder.cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView submit = button(context, "确定", builder.submitColor);
        submit.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. The positions are read from the
            // wheels at click time, so they include any scrolling.
            dialog.dismiss();
            builder.listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0, v);
        });
        View space = new View(context);
        bar.addView(cancel);
        // A zero-width view with weight 1 takes all spare width and pushes confirm to the right
        // edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        for (NumberPicker wheel : new NumberPicker[]{wheel1, wheel2}) {
            // Blocks focus on the picker's inner text field, so no keyboard opens and values
            // change only by scrolling.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Without wrapping, the first and last entries are the two ends of each wheel.
            wheel.setWrapSelectorWheel(false);
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The new first-column position picks the sub-list, and 0 puts the second wheel back at
        // its first entry.
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> showCities(newVal, 0));
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(builder.subCalSize);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    private static String[] texts(List<?> items) {
        // Always at least one slot, so an empty list gives one blank entry and the wheel's maximum
        // stays 0 rather than -1.
        String[] texts = new String[Math.max(items.size(), 1)];
        // The blank entry for an empty list; it is overwritten when items exist.
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // IPickerViewData items show their own text. Other items go through String.valueOf, so
            // a null item shows "null".
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        String[] texts = texts(items);
        // Drops the old labels before the range changes, so an array sized for the previous list
        // never has to match the new range, e.g. going from 30 cities to 5.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // Clamps the wanted position into 0..length-1. Example: 7 with 5 entries gives 4, and -2
        // gives 0.
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    private void showCities(int option1, int option2) {
        // A first-column position past the end of items2 gives the second wheel a single blank
        // entry instead of throwing.
        fill(wheel2, option1 < items2.size() ? items2.get(option1) : java.util.Collections.emptyList(), option2);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        fill(wheel1, items1, builder.option1);
        // Uses wheel1's value after clamping, so the second column matches the first-column entry
        // actually shown.
        showCities(wheel1.getValue(), builder.option2);
    }

    public void show() {
        dialog.show();
    }
}

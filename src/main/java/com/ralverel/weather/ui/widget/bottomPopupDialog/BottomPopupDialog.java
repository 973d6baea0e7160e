/*
 * Builds its whole view in code: one white vertical LinearLayout with a centred 52 dp row per item
 * string, then a cancel row that starts hidden. An item click passes the row and its index to the
 * listener. Without a listener the click does nothing, and item clicks never close the dialog.
 * showCancelBtn toggles the cancel row, which only dismisses.
 */
package com.ralverel.weather.ui.widget.bottomPopupDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list of choices at the bottom of the screen, with an optional cancel row under them.
 */
public class BottomPopupDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final LinearLayout content;
    private final TextView cancel;
    private OnItemClickListener onItemClickListener;

    public BottomPopupDialog(Context context, List<String> items) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // Copied to a final local so each lambda keeps its own index. For example, the third
            // row reports 2.
            final int position = i;
            TextView item = row(context, items.get(i), Color.parseColor("#333333"));
            item.setOnClickListener(v -> {
                // The listener is looked up at click time, so setOnItemClickListener works whether
                // it is called before or after show().
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
            });
            content.addView(item);
        }
        cancel = row(context, "取消", Color.parseColor("#888888"));
        cancel.setOnClickListener(v -> dismiss());
        // Added but hidden. It keeps its slot under the items, so showCancelBtn(true) only reveals
        // it.
        cancel.setVisibility(View.GONE);
        content.addView(cancel);
        setContentView(content);
        // Bottom gravity with full width and wrapped height makes the dialog a sheet along the
        // bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView row(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (52 * context.getResources().getDisplayMetrics().density)));
        return view;
    }

    public void showCancelBtn(boolean show) {
        cancel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}

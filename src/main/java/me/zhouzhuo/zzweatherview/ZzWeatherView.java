/*
 * Shows one WeatherItemView per day in a horizontally scrolling row and draws a day and a night
 * temperature curve across all columns. setList rebuilds the columns and keeps the list.
 * dispatchDraw pairs column i with model i, scales both temperatures of every day to one shared
 * range, and places each point in the column's temperature band. Clicks on a column go to the
 * listener with the column, its index and its model.
 */
package me.zhouzhuo.zzweatherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 15天天气：横向滚动的一排 WeatherItemView，白天和夜间温度各画一条线
 */
public class ZzWeatherView extends HorizontalScrollView {

    public interface OnWeatherItemClickListener {
        void onItemClick(WeatherItemView itemView, int position, WeatherModel weatherModel);
    }

    /**
     * The column width is a sixth of the screen width, so more than six days scroll.
     */
    private static final int COLUMNS = 6;

    private final LinearLayout container;
    private final TempLinePainter painter;
    private List<WeatherModel> list = new ArrayList<>();
    private OnWeatherItemClickListener listener;
    private int dayLineColor = Color.parseColor("#ffd853");
    private int nightLineColor = Color.parseColor("#7cadff");

    public ZzWeatherView(Context context) {
        this(context, null);
    }

    public ZzWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        painter = new TempLinePainter(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setHorizontalScrollbarThumbDrawable(context.getDrawable(R.drawable.scroll_bar_thumb));
        }
    }

    public void setList(List<WeatherModel> list) {
        // Null clears the view; a non-null list is kept as passed.
        this.list = list == null ? new ArrayList<WeatherModel>() : list;
        container.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (int i = 0; i < this.list.size(); i++) {
            // The index and model are captured per column, so each click reports its own day.
            final int position = i;
            final WeatherModel model = this.list.get(i);
            final WeatherItemView item = new WeatherItemView(getContext());
            item.setData(model);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setList.
                    if (listener != null) listener.onItemClick(item, position, model);
                }
            });
            container.addView(item, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
        invalidate();
    }

    public void setLineType(int lineType) {
        painter.setLineType(lineType);
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        painter.setLineWidth(lineWidth);
        invalidate();
    }

    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        dayLineColor = dayColor;
        nightLineColor = nightColor;
        invalidate();
    }

    public void setOnWeatherItemClickListener(OnWeatherItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The smaller of the two counts, so a mismatch never indexes past either.
        int n = Math.min(container.getChildCount(), list.size());
        if (n == 0) return;
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        int[] dayTemps = new int[n], nightTemps = new int[n];
        for (int i = 0; i < n; i++) {
            dayTemps[i] = list.get(i).getDayTemp();
            nightTemps[i] = list.get(i).getNightTemp();
            // One range covers both lines. Days of 30/20 and 26/18 give max 30 and min 18, so 30
            // sits at the band's top pad and 18 at its bottom pad on both curves.
            max = Math.max(max, Math.max(dayTemps[i], nightTemps[i]));
            min = Math.min(min, Math.min(dayTemps[i], nightTemps[i]));
        }
        float[] xs = new float[n], dayYs = new float[n], nightYs = new float[n];
        for (int i = 0; i < n; i++) {
            WeatherItemView item = (WeatherItemView) container.getChildAt(i);
            View band = item.getTempBand();
            // The centre of the band in scroll-content coordinates; both curves share these x
            // values.
            xs[i] = container.getLeft() + item.getLeft() + band.getLeft() + band.getWidth() / 2f;
            float top = container.getTop() + item.getTop() + band.getTop();
            float bottom = top + band.getHeight();
            dayYs[i] = painter.y(dayTemps[i], min, max, top, bottom);
            nightYs[i] = painter.y(nightTemps[i], min, max, top, bottom);
        }
        painter.draw(canvas, xs, dayYs, dayTemps, n, dayLineColor, true);
        // Night labels go below the points, while day labels go above.
        painter.draw(canvas, xs, nightYs, nightTemps, n, nightLineColor, false);
    }
}

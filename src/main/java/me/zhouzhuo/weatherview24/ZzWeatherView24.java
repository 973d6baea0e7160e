/*
 * Lays out one fixed-width column per hour in a horizontally scrolling row and draws a single
 * day-temperature curve across the columns. setList rebuilds the columns from the models and keeps
 * the list. dispatchDraw later pairs the i-th column with the i-th model and places each point in
 * that column's temperature band. The band is scaled between the lowest and highest temperature in
 * the list. TempLinePainter holds the line style, so setLineType and setLineWidth only update it
 * and request a redraw.
 */
package me.zhouzhuo.weatherview24;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.zhouzhuo.WeatherConverter;
import me.zhouzhuo.zzweatherview.R;
import me.zhouzhuo.zzweatherview.TempLinePainter;

/**
 * Description: 24小时天气：横向滚动的一排小时，温度画一条线，下方风力和空气质量
 */
public class ZzWeatherView24 extends HorizontalScrollView {

    /**
     * Each column is a sixth of the screen width, e.g. 180 px on a 1080 px screen, so lists longer
     * than six scroll.
     */
    private static final int COLUMNS = 6;
    private static final WeatherConverter converter = new WeatherConverter();

    private final LinearLayout container;
    private final TempLinePainter painter;
    private List<WeatherModel24> list = new ArrayList<>();
    private int dayLineColor = Color.parseColor("#7cadff");

    public ZzWeatherView24(Context context) {
        this(context, null);
    }

    public ZzWeatherView24(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A wrap-content width lets the row grow past the view, so it can scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        painter = new TempLinePainter(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The custom scrollbar thumb is set only from Android Q, the first level with this
            // setter.
            setHorizontalScrollbarThumbDrawable(context.getDrawable(R.drawable.scroll_bar_thumb));
        }
    }

    public void setList(List<WeatherModel24> list) {
        // A null list becomes empty and clears the view. A non-null list is kept by reference, so
        // the next draw sees later changes to it while the columns stay as built.
        this.list = list == null ? new ArrayList<WeatherModel24>() : list;
        container.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (WeatherModel24 model : this.list) {
            View item = inflater.inflate(R.layout.weather_item_24, container, false);
            ((TextView) item.findViewById(R.id.tvHourTime)).setText(model.getHourTime());
            String code = model.getDayWeatherType() != null ? model.getDayWeatherType() : model.getDayWeather();
            ((ImageView) item.findViewById(R.id.iv_day_weather))
                    .setImageResource(converter.convert(model.getDayOrNight(), code));
            ((TextView) item.findViewById(R.id.tv24WindLevel)).setText(model.getWindLevel());
            String air = model.getAirLevel();
            // INVISIBLE rather than GONE keeps the badge's space in the column.
            item.findViewById(R.id.tv24AirLevel).setVisibility(TextUtils.isEmpty(air) ? INVISIBLE : VISIBLE);
            ((TextView) item.findViewById(R.id.tvAirLevelTxt)).setText(air);
            item.findViewById(R.id.tv24AirLevelLine).setBackgroundResource(levelShape(air));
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

    /** The hourly curve takes the day colour; the night values are not drawn. */
    public void setDayAndNightLineColor(int dayColor, int nightColor) {
        dayLineColor = dayColor;
        invalidate();
    }

    /**
     * Maps the air-quality text to a badge drawable by substring match; null or unmatched text
     * gives the transparent shape.
     */
    private static int levelShape(String air) {
        if (air == null) return R.drawable.shape_corner_transparent;
        if (air.contains("优")) return R.drawable.best_level_shape;
        if (air.contains("良")) return R.drawable.good_level_shape;
        if (air.contains("轻")) return R.drawable.small_level_shape;
        if (air.contains("中")) return R.drawable.mid_level_shape;
        // This check must come before the plain '重' check, since '严重' also contains '重' and would
        // otherwise get the heavy shape.
        if (air.contains("严重")) return R.drawable.poison_level_shape;
        if (air.contains("重")) return R.drawable.big_level_shape;
        return R.drawable.shape_corner_transparent;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the curve and labels sit on top of the columns.
        super.dispatchDraw(canvas);
        // The smaller count guards against a mismatch between columns and models, and against
        // drawing before any list is set.
        int n = Math.min(container.getChildCount(), list.size());
        if (n == 0) return;
        int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        int[] temps = new int[n];
        for (int i = 0; i < n; i++) {
            temps[i] = list.get(i).getDayTemp();
            max = Math.max(max, temps[i]);
            min = Math.min(min, temps[i]);
        }
        float[] xs = new float[n], ys = new float[n];
        for (int i = 0; i < n; i++) {
            View item = container.getChildAt(i);
            View band = item.findViewById(R.id.ttv_day);
            // The point is centred on the band in the scroll content's coordinates, so the curve
            // moves with the columns.
            xs[i] = container.getLeft() + item.getLeft() + band.getLeft() + band.getWidth() / 2f;
            float top = container.getTop() + item.getTop() + band.getTop();
            // Every hour is scaled against the same min and max, so the hottest hour sits highest
            // in its band.
            ys[i] = painter.y(temps[i], min, max, top, top + band.getHeight());
        }
        painter.draw(canvas, xs, ys, temps, n, dayLineColor, true);
    }
}

/*
 * Builds one day column from the weather_item layout and fills it from a WeatherModel: week,
 * shortened date, day and night weather names and icons through WeatherConverter, wind, and an air
 * badge. ZzWeatherView creates one column per day and uses getTempBand to find where its
 * temperature curves cross the column.
 */
package me.zhouzhuo.zzweatherview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zhouzhuo.ColorConverter;
import me.zhouzhuo.WeatherConverter;

/**
 * Description: 15天天气的一列：星期、日期、白天天气、温度线区域、夜间天气、风向风力、空气质量
 */
public class WeatherItemView extends LinearLayout {

    private static final WeatherConverter converter = new WeatherConverter();

    public WeatherItemView(Context context) {
        this(context, null);
    }

    public WeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.item_click);
        inflate(context, R.layout.weather_item, this);
    }

    public void setData(WeatherModel model) {
        text(R.id.tv_week, model.getWeek());
        text(R.id.tv_date, shortDate(model.getDate()));
        // The weather values are codes; the converter turns them into the shown name and into the
        // day or night icon.
        text(R.id.tv_day_weather, converter.convert2Name(model.getDayWeather()));
        ((ImageView) findViewById(R.id.iv_day_weather)).setImageResource(converter.convert(true, model.getDayWeather()));
        ((ImageView) findViewById(R.id.iv_night_weather)).setImageResource(converter.convert(false, model.getNightWeather()));
        text(R.id.tv_night_weather, converter.convert2Name(model.getNightWeather()));
        text(R.id.tv_wind_ori, model.getWindOrientation());
        text(R.id.tv_wind_level, model.getWindLevel());
        TextView air = findViewById(R.id.tv_air_level);
        air.setText(model.getAirLevel());
        // The badge background comes from the ColorBean that ColorConverter matches to the level
        // text.
        air.setBackgroundResource(ColorConverter.getColorByAqi(model.getAirLevel()).getShape());
        // INVISIBLE keeps the badge's space when there is no air level.
        air.setVisibility(TextUtils.isEmpty(model.getAirLevel()) ? INVISIBLE : VISIBLE);
    }

    /** The band the temperature curves cross. */
    public View getTempBand() {
        return findViewById(R.id.ttv_day);
    }

    private void text(int id, String value) {
        ((TextView) findViewById(id)).setText(value);
    }

    /** "2020-05-01" as "05/01"; other forms as given. */
    private static String shortDate(String date) {
        // '2020-05-01 08:00' gives '05/01', while '5/1' or null come back unchanged.
        if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return date.substring(5, 7) + "/" + date.substring(8, 10);
        }
        return date;
    }
}

/*
 * Turns weather code strings into drawable resources and display names. init builds two tables,
 * day and night, keyed by code text such as "3.1"; the constructor calls it, so lookups are ready
 * after construction. The convert methods pick an image from the day table or from either table,
 * while convert2Name reads names from the day table only. Empty input is treated as code "0", and
 * unknown codes fall back to the d_qing drawable or the name "未知".
 */
package me.zhouzhuo;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import me.zhouzhuo.zzweatherview.R;

/**
 * Description: 天气类型及对应图片资源Util
 */
public class WeatherConverter {

    /**
     * Code-to-WeatherBean tables; keys are compared as exact strings, so "3.1" matches but "3.10"
     * or " 3" do not.
     */
    HashMap<String, WeatherBean> day;
    HashMap<String, WeatherBean> night;

    public WeatherConverter() {
        init();
    }

    /**
     * Public and rebuilding: calling it again replaces both maps with fresh ones. The night table
     * holds the same codes and names as the day table and differs only in images, using n_
     * drawables for clear, cloudy, shower, snow-shower, fog and haze codes and the day images
     * elsewhere.
     */
    public void init() {
        day = new HashMap<String, WeatherBean>();
        day.put("0", new WeatherBean("晴", R.drawable.d_qing));
        // Several codes share an image: "11" reuses the clear-sky image of "0", and sub-codes 1.1
        // to 1.3 all use d_duoyun like "1".
        day.put("11", new WeatherBean("大部晴朗", R.drawable.d_qing));
        day.put("1", new WeatherBean("多云", R.drawable.d_duoyun));
        day.put("1.1", new WeatherBean("少云", R.drawable.d_duoyun));
        day.put("1.2", new WeatherBean("大部分多云", R.drawable.d_duoyun));
        day.put("1.3", new WeatherBean("间歇性多云", R.drawable.d_duoyun));
        day.put("2", new WeatherBean("阴", R.drawable.d_yintian));
        day.put("3", new WeatherBean("阵雨", R.drawable.d_zhenyu));
        day.put("3.1", new WeatherBean("局部阵雨", R.drawable.d_zhenyu));
        day.put("3.2", new WeatherBean("小阵雨", R.drawable.d_zhenyu));
        day.put("3.3", new WeatherBean("强阵雨", R.drawable.d_zhenyu));
        day.put("4", new WeatherBean("雷阵雨", R.drawable.d_leizhenyuleidian));
        day.put("4.1", new WeatherBean("雷电", R.drawable.d_leizhenyuleidian));
        day.put("4.2", new WeatherBean("雷暴", R.drawable.d_leizhenyuleidian));
        day.put("5", new WeatherBean("雷阵雨伴有冰雹", R.drawable.d_leizhenyubingbao));
        day.put("5.1", new WeatherBean("冰雹", R.drawable.d_bingbao));
        day.put("5.2", new WeatherBean("冰针", R.drawable.d_bingbao));
        day.put("5.3", new WeatherBean("冰粒", R.drawable.d_bingbao));
        day.put("6", new WeatherBean("雨夹雪", R.drawable.d_yujiaxue));
        day.put("7", new WeatherBean("小雨", R.drawable.d_xiaoyu));
        day.put("8", new WeatherBean("中雨", R.drawable.d_zhongyu));
        day.put("9", new WeatherBean("大雨", R.drawable.d_dayu));
        day.put("10", new WeatherBean("暴雨", R.drawable.d_baoyu));
        day.put("10.2", new WeatherBean("大暴雨", R.drawable.d_baoyu));
        day.put("10.3", new WeatherBean("特大暴雨", R.drawable.d_baoyu));
        day.put("13", new WeatherBean("阵雪", R.drawable.d_zhenxue));
        day.put("13.1", new WeatherBean("小阵雪", R.drawable.d_xiaoxue));
        day.put("14", new WeatherBean("小雪", R.drawable.d_xiaoxue));
        day.put("15", new WeatherBean("中雪", R.drawable.d_zhongxue));
        day.put("16", new WeatherBean("大雪", R.drawable.d_daxue));
        day.put("17", new WeatherBean("暴雪", R.drawable.d_baoxue));
        day.put("18", new WeatherBean("雾", R.drawable.d_wu));
        day.put("18.1", new WeatherBean("冻雾", R.drawable.d_wu));
        day.put("19", new WeatherBean("冻雨", R.drawable.d_dongyu));
        day.put("20", new WeatherBean("强沙尘暴", R.drawable.d_qiangshachengbao));
        day.put("29", new WeatherBean("浮尘", R.drawable.d_fucheng));
        day.put("29.1", new WeatherBean("尘卷风", R.drawable.d_qingweimai));
        day.put("29.2", new WeatherBean("扬沙", R.drawable.d_yangsha));
        // Code "45" has no image of its own and reuses the fog drawable.
        day.put("45", new WeatherBean("霾", R.drawable.d_wu));

        night = new HashMap<String, WeatherBean>();
        night.put("0", new WeatherBean("晴", R.drawable.n_qing));
        night.put("11", new WeatherBean("大部晴朗", R.drawable.n_qing));
        night.put("1", new WeatherBean("多云", R.drawable.n_duoyun));
        night.put("1.1", new WeatherBean("少云", R.drawable.n_duoyun));
        night.put("1.2", new WeatherBean("大部分多云", R.drawable.n_duoyun));
        night.put("1.3", new WeatherBean("间歇性多云", R.drawable.n_duoyun));
        night.put("2", new WeatherBean("阴", R.drawable.d_yintian));
        night.put("3", new WeatherBean("阵雨", R.drawable.n_zhenyu));
        night.put("3.1", new WeatherBean("局部阵雨", R.drawable.n_zhenyu));
        night.put("3.2", new WeatherBean("小阵雨", R.drawable.n_zhenyu));
        night.put("3.3", new WeatherBean("强阵雨", R.drawable.n_zhenyu));
        night.put("4", new WeatherBean("雷阵雨", R.drawable.d_leizhenyuleidian));
        night.put("4.1", new WeatherBean("雷电", R.drawable.d_leizhenyuleidian));
        night.put("4.2", new WeatherBean("雷暴", R.drawable.d_leizhenyuleidian));
        night.put("5", new WeatherBean("雷阵雨伴有冰雹", R.drawable.d_leizhenyubingbao));
        night.put("5.1", new WeatherBean("冰雹", R.drawable.d_bingbao));
        night.put("5.2", new WeatherBean("冰针", R.drawable.d_bingbao));
        night.put("5.3", new WeatherBean("冰粒", R.drawable.d_bingbao));
        night.put("6", new WeatherBean("雨夹雪", R.drawable.d_yujiaxue));
        night.put("7", new WeatherBean("小雨", R.drawable.d_xiaoyu));
        night.put("8", new WeatherBean("中雨", R.drawable.d_zhongyu));
        night.put("9", new WeatherBean("大雨", R.drawable.d_dayu));
        night.put("10", new WeatherBean("暴雨", R.drawable.d_baoyu));
        night.put("10.2", new WeatherBean("大暴雨", R.drawable.d_baoyu));
        night.put("10.3", new WeatherBean("特大暴雨", R.drawable.d_baoyu));
        night.put("13", new WeatherBean("阵雪", R.drawable.n_zhenxue));
        night.put("13.1", new WeatherBean("小阵雪", R.drawable.n_zhenxue));
        night.put("14", new WeatherBean("小雪", R.drawable.d_xiaoxue));
        night.put("15", new WeatherBean("中雪", R.drawable.d_zhongxue));
        night.put("16", new WeatherBean("大雪", R.drawable.d_daxue));
        night.put("17", new WeatherBean("暴雪", R.drawable.d_baoxue));
        night.put("18", new WeatherBean("雾", R.drawable.n_wu));
        night.put("18.1", new WeatherBean("冻雾", R.drawable.n_wu));
        night.put("19", new WeatherBean("冻雨", R.drawable.d_dongyu));
        night.put("20", new WeatherBean("强沙尘暴", R.drawable.d_qiangshachengbao));
        night.put("29", new WeatherBean("浮尘", R.drawable.d_fucheng));
        night.put("29.1", new WeatherBean("尘卷风", R.drawable.d_qingweimai));
        night.put("29.2", new WeatherBean("扬沙", R.drawable.d_yangsha));
        night.put("45", new WeatherBean("霾", R.drawable.n_wu));
    }

    public int convert(String key) {

        // Null or "" becomes "0", which the table maps to the 晴 entry.
        if (TextUtils.isEmpty(key)) {
            key = "0";
        }
        try {
            // An unknown code makes get return null; the resulting NullPointerException is caught,
            // logged and answered with d_qing, so a missing key never escapes as an exception.
            return day.get(key).getImg();
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
            return R.drawable.d_qing;
        }
    }

    /**
     * isDay chooses the table; empty keys and unknown codes behave as in the one-argument convert,
     * and the fallback is the day image d_qing even when isDay is false.
     */
    public int convert(boolean isDay, String key) {

        if (TextUtils.isEmpty(key)) {
            key = "0";
        }
        try {
            return (isDay ? day.get(key) : night.get(key)).getImg();
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
            return R.drawable.d_qing;
        }
    }

    public String convert2Name(String key) {
        // Same empty-key rule as convert; names come from the day table, which carries the same
        // names as the night one.
        if (key == null || key.equals("")) {
            key = "0";
        }
        WeatherBean bean = day.get(key);
        // bean is null for an unknown code, so getName throws and the catch returns "未知".
        try {
            return bean.getName();
        } catch (Exception e) {
            Log.e("Exception", "" + e.getMessage());
            return "未知";
        }
    }
}

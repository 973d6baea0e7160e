/*
 * Turns a Chinese weather description into an icon id from R.drawable, with one static method for
 * daytime and one for nighttime. Each method starts from a default sunny icon, overwrites it in a
 * switch on the exact string, and returns it. Any string that matches no case keeps that default.
 */
package me.zhouzhuo.zzweatherview;

public class PicUtil {
    /**
     * Matching uses String equality, so it is exact. For example, "多云" returns d_duoyun, but
     * "晴转多云" or a padded " 晴" returns d_qing. A null argument throws NullPointerException at the
     * switch.
     */
    public static int getDayWeatherPic(String weatherStr) {
        // This is the fallback for unmatched descriptions, and the "晴" case repeats it.
        int weatherId = R.drawable.d_qing;
        switch (weatherStr) {
            case "暴雨":
                weatherId = R.drawable.d_baoyu;
                break;
            case "冰雹":
                weatherId = R.drawable.d_bingbao;
                break;
            case "大雪":
                weatherId = R.drawable.d_daxue;
                break;
            case "大雨":
                weatherId = R.drawable.d_dayu;
                break;
            case "多云":
                weatherId = R.drawable.d_duoyun;
                break;
            case "雷阵雨":
                weatherId = R.drawable.d_leizhenyuleidian;
                break;
            case "晴":
                weatherId = R.drawable.d_qing;
                break;
            case "雾":
                weatherId = R.drawable.d_wu;
                break;
            case "小雨":
                weatherId = R.drawable.d_xiaoyu;
                break;
            case "阴":
                weatherId = R.drawable.d_yintian;
                break;
            case "雨夹雪":
                weatherId = R.drawable.d_yujiaxue;
                break;
            case "中雪":
                weatherId = R.drawable.d_zhongxue;
                break;
            case "中雨":
                weatherId = R.drawable.d_zhongyu;
                break;
        }
        return weatherId;
    }

    /**
     * This works like getDayWeatherPic over the same thirteen strings, but with n_qing as the
     * fallback.
     */
    public static int getNightWeatherPic(String weatherStr) {
        int weatherId = R.drawable.n_qing;
        // Only "多云", "雾", "晴" and "中雪" resolve to n_ drawables; every other case reuses the
        // daytime d_ icon.
        switch (weatherStr) {
            case "暴雨":
                weatherId = R.drawable.d_baoyu;
                break;
            case "冰雹":
                weatherId = R.drawable.d_bingbao;
                break;
            case "大雪":
                weatherId = R.drawable.d_daxue;
                break;
            case "大雨":
                weatherId = R.drawable.d_dayu;
                break;
            case "多云":
                weatherId = R.drawable.n_duoyun;
                break;
            case "雾":
                weatherId = R.drawable.n_wu;
                break;
            case "雷阵雨":
                weatherId = R.drawable.d_leizhenyuleidian;
                break;
            case "晴":
                weatherId = R.drawable.n_qing;
                break;
            case "小雨":
                weatherId = R.drawable.d_xiaoyu;
                break;
            case "阴":
                weatherId = R.drawable.d_yintian;
                break;
            case "雨夹雪":
                weatherId = R.drawable.d_yujiaxue;
                break;
            case "中雪":
                weatherId = R.drawable.n_zhenxue;
                break;
            case "中雨":
                weatherId = R.drawable.d_zhongyu;
                break;
        }
        // An unmatched string returns n_qing here, unlike the day method's d_qing.
        return weatherId;
    }
}

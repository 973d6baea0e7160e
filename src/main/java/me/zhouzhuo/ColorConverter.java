/*
 * Maps an air-quality description to a ColorBean of color, corner shape and icon resources by
 * searching the text for a category keyword.
 */
package me.zhouzhuo;

import java.util.HashMap;
import java.util.Set;

import me.zhouzhuo.zzweatherview.R;

/**
 * Description: 空气指数及对应颜色Util
 */

public class ColorConverter {

    /**
     * Keys are single category words plus "-" for no data; filled once in the static block and
     * only read afterwards.
     */
    private static final HashMap<String, ColorBean> map = new HashMap<String, ColorBean>();

    static {
        map.put("优", new ColorBean(R.color.zz_color_air_you, R.drawable.shape_corner_you, R.drawable.ic_you));
        map.put("良", new ColorBean(R.color.zz_color_air_liang, R.drawable.shape_corner_liang, R.drawable.ic_liang));
        map.put("轻", new ColorBean(R.color.zz_color_air_qingdu, R.drawable.shape_corner_qingdu, R.drawable.ic_qingdu));
        map.put("中", new ColorBean(R.color.zz_color_air_zhongdu1, R.drawable.shape_corner_zhongdu1, R.drawable.ic_zhongdu1));
        map.put("重", new ColorBean(R.color.zz_color_air_zhongdu4, R.drawable.shape_corner_zhongdu4, R.drawable.ic_zhongdu4));
        map.put("-", new ColorBean(R.color.zz_color_air_transparent, R.drawable.shape_corner_transparent, R.drawable.shape_corner_transparent));
    }


    public static ColorBean getColorByAqi(String aqi) {
        // Null or any text containing "-" yields the transparent entry; because such text returns
        // here, the "-" key can never match in the loop below.
        if (aqi == null || aqi.contains("-")) {
            return map.get("-");
        }
        Set<String> strings = map.keySet();
        // The first key found inside aqi wins; HashMap order is unspecified, so text holding two
        // keywords has no fixed result. No match falls back to "-".
        for (String s : strings) {
            if (aqi.contains(s)) {
                return map.get(s);
            }
        }
        return map.get("-");
    }

}

package me.zhouzhuo.zzweatherview;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int zz_color_air_liang = 2131099950;
        public static final int zz_color_air_qingdu = 2131099951;
        public static final int zz_color_air_transparent = 2131099952;
        public static final int zz_color_air_you = 2131099953;
        public static final int zz_color_air_zhongdu1 = 2131099954;
        public static final int zz_color_air_zhongdu4 = 2131099955;
    }

    public static final class dimen {
        private dimen() {}

        public static final int zz_weather_icon_w_h = 2131165636;
    }

    public static final class drawable {
        private drawable() {}

        public static final int best_level_shape = 2131230836;
        public static final int big_level_shape = 2131230847;
        public static final int d_baoxue = 2131230881;
        public static final int d_baoyu = 2131230882;
        public static final int d_bingbao = 2131230883;
        public static final int d_daxue = 2131230884;
        public static final int d_dayu = 2131230885;
        public static final int d_dongyu = 2131230886;
        public static final int d_duoyun = 2131230887;
        public static final int d_fucheng = 2131230888;
        public static final int d_leizhenyubingbao = 2131230889;
        public static final int d_leizhenyuleidian = 2131230890;
        public static final int d_qiangshachengbao = 2131230891;
        public static final int d_qing = 2131230892;
        public static final int d_qingdumai = 2131230893;
        public static final int d_qingweimai = 2131230894;
        public static final int d_shachegnbao = 2131230895;
        public static final int d_teqiangmai = 2131230896;
        public static final int d_teqiangshachengbao = 2131230897;
        public static final int d_wu = 2131230898;
        public static final int d_xiaoxue = 2131230899;
        public static final int d_xiaoyu = 2131230900;
        public static final int d_yangsha = 2131230901;
        public static final int d_yintian = 2131230902;
        public static final int d_yujiaxue = 2131230903;
        public static final int d_zhenxue = 2131230904;
        public static final int d_zhenyu = 2131230905;
        public static final int d_zhongdumai = 2131230906;
        public static final int d_zhongxue = 2131230907;
        public static final int d_zhongyu = 2131230908;
        public static final int good_level_shape = 2131230969;
        public static final int ic_liang = 2131231024;
        public static final int ic_qingdu = 2131231052;
        public static final int ic_you = 2131231066;
        public static final int ic_zhongdu1 = 2131231067;
        public static final int ic_zhongdu4 = 2131231068;
        public static final int item_click = 2131231077;
        public static final int mid_level_shape = 2131231124;
        public static final int n_duoyun = 2131231154;
        public static final int n_qing = 2131231155;
        public static final int n_wu = 2131231156;
        public static final int n_zhenxue = 2131231157;
        public static final int n_zhenyu = 2131231158;
        public static final int poison_level_shape = 2131231200;
        public static final int scroll_bar_thumb = 2131231212;
        public static final int shape_corner_liang = 2131231227;
        public static final int shape_corner_qingdu = 2131231228;
        public static final int shape_corner_transparent = 2131231229;
        public static final int shape_corner_you = 2131231231;
        public static final int shape_corner_zhongdu1 = 2131231232;
        public static final int shape_corner_zhongdu4 = 2131231233;
        public static final int small_level_shape = 2131231251;
    }

    public static final class id {
        private id() {}

        public static final int iv_day_weather = 2131296723;
        public static final int iv_night_weather = 2131296739;
        public static final int ttv_day = 2131297347;
        public static final int tv24AirLevel = 2131297352;
        public static final int tv24AirLevelLine = 2131297353;
        public static final int tv24WindLevel = 2131297355;
        public static final int tvAirLevelTxt = 2131297364;
        public static final int tvHourTime = 2131297378;
        public static final int tv_air_level = 2131297421;
        public static final int tv_date = 2131297432;
        public static final int tv_day_weather = 2131297433;
        public static final int tv_night_weather = 2131297447;
        public static final int tv_week = 2131297469;
        public static final int tv_wind_level = 2131297470;
        public static final int tv_wind_ori = 2131297471;
    }

    public static final class layout {
        private layout() {}

        public static final int weather_item = 2131493173;
        public static final int weather_item_24 = 2131493174;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131886129;
    }
}

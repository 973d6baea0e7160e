package com.gallevel.conference.ui_business.navigate

import com.alibaba.android.arouter.launcher.ARouter
import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.gallevel.conference.ui_common.bean.DayInfoWrapperBean

/**
 * Opens screens by their PageRoute path through ARouter.
 */
object Navigator {
    @JvmStatic
    fun to(path: String) {
        ARouter.getInstance().build(path).navigation()
    }

    /**
     * In-app browser showing [url] under [title].
     */
    @JvmStatic
    fun toWebView(url: String?, title: String?) {
        ARouter.getInstance().build(PageRoute.webview)
            .withString("url", url)
            .withString("title", title)
            .navigation()
    }

    /**
     * News page for [url], with the current weather, city and temperature shown beside it.
     */
    @JvmStatic
    fun toNewsWebView(url: String?, weather: String?, city: String?, temp: String?) {
        ARouter.getInstance().build(PageRoute.newsDetailPage)
            .withString("url", url)
            .withString("weather", weather)
            .withString("city", city)
            .withString("temp", temp)
            .navigation()
    }

    /**
     * Day detail pages for [days], opened at [index], titled with [cityName].
     */
    @JvmStatic
    fun toDayInfoActivity(days: List<DayInfoBean>?, index: Int, cityName: String?) {
        ARouter.getInstance().build(PageRoute.dayInfoPage)
            .withSerializable("dayInfoWrapperBean", DayInfoWrapperBean(ArrayList(days ?: emptyList())))
            .withInt("index", index)
            .withString("cityName", cityName)
            .navigation()
    }
}

/*
 * Keeps the ARouter path strings as compile-time constants, so @Route annotations and navigation
 * calls share one value. The first path segment groups the routes: most are under /app, two under
 * /weather and the web view under /lib.
 */
package com.gallevel.conference.ui_business.navigate

/**
 * ARouter activity路由地址统一管理
 */
class PageRoute {
    companion object {
        /**
         * Each path must be unique and start with a slash, since ARouter takes the first segment
         * as the group when none is given.
         */
        const val main = "/app/main"

        const val cityList = "/weather/city"
        const val cityAdd = "/weather/add"

        /**
         * 资讯详情页
         */
        const val newsDetailPage = "/app/news/detail"

        const val permissionPage = "/app/request/permission"
        const val dayInfoPage = "/app/dayInfo"
        const val safe = "/app/safe"
        const val jili = "/app/jili"
        const val game = "/app/game"
        const val yj = "/app/yj"
        const val personal = "/app/personal"

        const val picture = "/app/picture";
        const val safeChangePassword = "/app/safeChangePassword";
        const val aboutUs = "/app/about/us";
        const val mine = "/app/mine";
        const val feedback = "/app/feedback";

        /**
         * 登录页
         */
        const val login = "/app/login";

        /**
         * 欢迎页
         */
        const val welcome = "/app/welcome";

        /**
         * webview 页面
         */
        const val webview = "/lib/webView";

        /**
         * 红包页面
         */
        const val redPackage = "/app/red";
    }
}

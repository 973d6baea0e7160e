/*
 * Fills ARouter's route map with the paths of group "app", and each path leads to an activity.
 * ARouter reaches this class through the group name in ARouter$$Root$$app. It calls loadInto the
 * first time a path of the group is navigated and then resolves paths from the map this method
 * filled. Each entry is keyed by the same path it passes as the third argument, and only the news
 * detail entry declares extras.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.about.AboutActivity
import com.ralverel.weather.ui.day.DayActivity
import com.ralverel.weather.ui.feedback.FeedbackActivity
import com.ralverel.weather.ui.game.GameActivity
import com.ralverel.weather.ui.login.LoginActivity
import com.ralverel.weather.ui.mine.MineActivity
import com.ralverel.weather.ui.news.NewsDetailActivity
import com.ralverel.weather.ui.permission.PermissionActivity
import com.ralverel.weather.ui.personal.PersonalActivity
import com.ralverel.weather.ui.picture.PictureActivity
import com.ralverel.weather.ui.red.RedPackageActivity
import com.ralverel.weather.ui.safe.ChangePasswordActivity
import com.ralverel.weather.ui.safe.SafeActivity
import com.ralverel.weather.ui.splash.WelcomeActivity
import com.ralverel.weather.ui.yj.YjActivity

/**
 * Screens under /app/ (PageRoute). Extras types: 8 is TypeKind.STRING.
 */
class `ARouter$$Group$$app` : IRouteGroup {
    /**
     * A second put under the same key would replace the first, so each path maps to exactly one
     * screen. The trailing -1 and Int.MIN_VALUE are the same in every entry of this group.
     */
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/app/main"] = RouteMeta.build(RouteType.ACTIVITY, MainActivity::class.java, "/app/main", "app", null, -1, Int.MIN_VALUE)
        // The four names match the extras Navigator.toNewsWebView sets with withString. When this
        // route is opened from a URI, the router uses this map to copy query parameters of these
        // names into typed extras.
        atlas["/app/news/detail"] = RouteMeta.build(RouteType.ACTIVITY, NewsDetailActivity::class.java, "/app/news/detail", "app", hashMapOf("url" to 8, "weather" to 8, "city" to 8, "temp" to 8), -1, Int.MIN_VALUE)
        atlas["/app/request/permission"] = RouteMeta.build(RouteType.ACTIVITY, PermissionActivity::class.java, "/app/request/permission", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/dayInfo"] = RouteMeta.build(RouteType.ACTIVITY, DayActivity::class.java, "/app/dayInfo", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/safe"] = RouteMeta.build(RouteType.ACTIVITY, SafeActivity::class.java, "/app/safe", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/game"] = RouteMeta.build(RouteType.ACTIVITY, GameActivity::class.java, "/app/game", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/yj"] = RouteMeta.build(RouteType.ACTIVITY, YjActivity::class.java, "/app/yj", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/personal"] = RouteMeta.build(RouteType.ACTIVITY, PersonalActivity::class.java, "/app/personal", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/picture"] = RouteMeta.build(RouteType.ACTIVITY, PictureActivity::class.java, "/app/picture", "app", null, -1, Int.MIN_VALUE)
        // The path is written as one word with no slash inside it, unlike /app/about/us, and
        // callers must use it exactly as written here.
        atlas["/app/safeChangePassword"] = RouteMeta.build(RouteType.ACTIVITY, ChangePasswordActivity::class.java, "/app/safeChangePassword", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/about/us"] = RouteMeta.build(RouteType.ACTIVITY, AboutActivity::class.java, "/app/about/us", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/mine"] = RouteMeta.build(RouteType.ACTIVITY, MineActivity::class.java, "/app/mine", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/feedback"] = RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity::class.java, "/app/feedback", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/login"] = RouteMeta.build(RouteType.ACTIVITY, LoginActivity::class.java, "/app/login", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/welcome"] = RouteMeta.build(RouteType.ACTIVITY, WelcomeActivity::class.java, "/app/welcome", "app", null, -1, Int.MIN_VALUE)
        atlas["/app/red"] = RouteMeta.build(RouteType.ACTIVITY, RedPackageActivity::class.java, "/app/red", "app", null, -1, Int.MIN_VALUE)
    }
}

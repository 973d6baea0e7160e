/*
 * Registers group "lib" with ARouter: the JSON service as a provider and the in-app browser as an
 * activity taking url and title, the two names Navigator.toWebView sets.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.gallevel.conference.ui_business.navigate.JsonServiceImpl
import com.gallevel.conference.ui_business.ui.WebViewActivity

/**
 * Library screens and services: the in-app browser and the JSON service. Extras types: 8 is TypeKind.STRING.
 */
class `ARouter$$Group$$lib` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // The router builds a provider route once and calls its init before first use.
        atlas["/lib/json"] = RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl::class.java, "/lib/json", "lib", null, -1, Int.MIN_VALUE)
        atlas["/lib/webView"] = RouteMeta.build(RouteType.ACTIVITY, WebViewActivity::class.java, "/lib/webView", "lib",
            hashMapOf("url" to 8, "title" to 8), -1, Int.MIN_VALUE)
    }
}

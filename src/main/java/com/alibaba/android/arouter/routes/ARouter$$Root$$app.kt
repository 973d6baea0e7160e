package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * Route groups of the app: the first segment of each PageRoute path.
 */
class `ARouter$$Root$$app` : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
        routes["app"] = `ARouter$$Group$$app`::class.java
        routes["weather"] = `ARouter$$Group$$weather`::class.java
        routes["lib"] = `ARouter$$Group$$lib`::class.java
    }
}

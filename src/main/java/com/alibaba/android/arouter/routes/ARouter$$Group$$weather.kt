/*
 * Registers group "weather" with ARouter: the city list and add-city screens, neither of them
 * declaring extras.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.ralverel.weather.ui.city.CityListActivity
import com.ralverel.weather.ui.city.add.AddCityActivity

/**
 * City screens under /weather/.
 */
class `ARouter$$Group$$weather` : IRouteGroup {
    /**
     * Both paths begin with /weather/, the segment that ARouter$$Root$$app maps to this class.
     */
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/weather/city"] = RouteMeta.build(RouteType.ACTIVITY, CityListActivity::class.java, "/weather/city", "weather", null, -1, Int.MIN_VALUE)
        atlas["/weather/add"] = RouteMeta.build(RouteType.ACTIVITY, AddCityActivity::class.java, "/weather/add", "weather", null, -1, Int.MIN_VALUE)
    }
}

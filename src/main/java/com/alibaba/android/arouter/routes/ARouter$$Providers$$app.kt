/*
 * Lets ARouter find the JSON service by interface name when code asks for a SerializationService
 * by type rather than by path.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.gallevel.conference.ui_business.navigate.JsonServiceImpl

/**
 * Services of the app by interface name: the Autowired injectors fetch SerializationService.
 */
class `ARouter$$Providers$$app` : IProviderGroup {
    override fun loadInto(providers: MutableMap<String, RouteMeta>) {
        // Points at the same class and path as the /lib/json entry of group lib, so both lookups
        // reach one implementation.
        providers["com.alibaba.android.arouter.facade.service.SerializationService"] =
            RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl::class.java, "/lib/json", "lib", null, -1, Int.MIN_VALUE)
    }
}

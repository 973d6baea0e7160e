/*
 * Copies DayActivity's launch extras into its fields when ARouter injects it. The activity reads
 * these values in initData, so injection has to come first.
 */
package com.ralverel.weather.ui.day

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.gallevel.conference.ui_common.bean.DayInfoWrapperBean

/**
 * Fills DayActivity's fields from its intent extras; ARouter finds this class by its name.
 */
class `DayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as DayActivity

        // If the extra is missing, index keeps its current value, which defaults to 0.
        substitute.index = substitute.intent.getIntExtra("index",  substitute.index)

        // cityName becomes null when the extra is absent, and the title is then left empty.
        substitute.cityName = substitute.intent.getStringExtra("cityName")

        val dayInfoWrapperBeanObj = substitute.intent.getSerializableExtra("dayInfoWrapperBean")


        // The bean is assigned only when the extra is present; otherwise the lateinit field stays
        // unset.
        dayInfoWrapperBeanObj?.let {
            substitute.dayInfoWrapperBean = it as DayInfoWrapperBean
        }

    }
}

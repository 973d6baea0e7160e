/*
 * Copies the url, weather, city and temp string extras from the activity's Intent into its fields
 * of the same names. getStringExtra gives null for a missing extra. The cast throws unless inject
 * gets a NewsDetailActivity.
 */
package com.ralverel.weather.ui.news

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewsDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as NewsDetailActivity
        substitute.url = substitute.getIntent().getStringExtra("url")
        substitute.weather = substitute.getIntent().getStringExtra("weather")

        substitute.city = substitute.getIntent().getStringExtra("city")

        substitute.temp = substitute.getIntent().getStringExtra("temp")
    }
}

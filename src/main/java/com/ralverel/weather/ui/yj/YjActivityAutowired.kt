/*
 * Injects YjActivity's arguments by copying the launching intent's "wId" string extra into wId,
 * and keeps the current value when the extra is absent.
 */
package com.ralverel.weather.ui.yj

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `YjActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any other object is passed in.
        val substitute = target as YjActivity
        substitute.wId = substitute.intent.getStringExtra("wId") ?: substitute.wId
    }
}

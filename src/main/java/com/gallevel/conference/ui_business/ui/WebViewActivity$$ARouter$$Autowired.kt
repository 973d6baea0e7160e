/*
 * Copies the "url" and "title" Intent extras into WebViewActivity's fields of the same names.
 * ARouter finds this class by the activity's name plus the suffix when it injects that activity.
 */
package com.gallevel.conference.ui_business.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    private lateinit var serializationService: SerializationService

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target other than WebViewActivity throws ClassCastException.
        val substitute = target as WebViewActivity
        // 参数缺失时保持未初始化状态
        substitute.getIntent().getStringExtra("url")?.let { substitute.url = it }
        substitute.getIntent().getStringExtra("title")?.let { substitute.title = it }
    }
}

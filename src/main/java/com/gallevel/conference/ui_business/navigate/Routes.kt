package com.gallevel.conference.ui_business.navigate

/**
 * Hands ARouter its route tables. ARouter finds them by scanning the APK's dex files, which a JVM
 * run does not have, so they are registered by name, as the router's build plugin would do.
 * Call before ARouter.init(app).
 */
object Routes {
    private val tables = listOf(
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi",
        "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app",
        "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$app"
    )

    @JvmStatic
    fun register() {
        val register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
            .getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        tables.forEach { register.invoke(null, it) }
    }
}

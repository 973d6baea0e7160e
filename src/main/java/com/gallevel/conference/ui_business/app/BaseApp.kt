package com.gallevel.conference.ui_business.app

import android.app.Application

/**
 * Application base of the UI library: the app's Application extends it, so base screens can reach
 * it without a context. appTheme, when positive, is applied by BaseActivity to every screen.
 */
open class BaseApp : Application() {
    open var appTheme: Int = 0

    init {
        instance = this
    }

    companion object {
        private lateinit var instance: BaseApp

        @JvmStatic
        fun getInstance(): BaseApp = instance
    }
}

package com.gallevel.conference.ui_business.view

import android.widget.Toast
import com.gallevel.conference.ui_business.app.BaseApp

/**
 * Short toast shown from any screen of the library.
 */
object CommonToast {
    @JvmStatic
    fun show(msg: String) {
        Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Shows a short toast through the application context, so no screen is needed.
 */
package com.gallevel.conference.ui_common.utils

import android.widget.Toast
import com.gallevel.conference.ui_business.app.BaseApp

object ToastUtil {
    @JvmStatic
    fun showToast(msg: String) {
        Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show()
    }
}

package com.gallevel.conference.ui_business.view

import android.app.Dialog
import android.content.Context
import com.gallevel.conference.ui_business.R

/**
 * Modal spinner shown while a request runs; back does not close it.
 */
class LoadingDialog(context: Context?) : Dialog(context!!, R.style.LoadingDialog) {
    init {
        setContentView(R.layout.l_dialog_loading)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}

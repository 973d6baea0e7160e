/*
 * Confirming only dismisses the dialog, exactly like the close listener, and takes no further
 * action.
 */
package com.ralverel.weather.ui

import android.app.AlertDialog
import android.view.View

internal class LocationChangedConfirmListener(val customDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        customDialog.dismiss()
    }
}

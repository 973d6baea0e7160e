/*
 * Dismisses the given dialog when its close view is clicked, with no other effect.
 */
package com.ralverel.weather.ui

import android.app.AlertDialog
import android.view.View

internal class LocationChangedCloseListener(val customDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        customDialog.dismiss()
    }
}

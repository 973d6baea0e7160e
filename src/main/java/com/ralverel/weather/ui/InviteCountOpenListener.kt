/*
 * Dismisses the dialog and then opens the inviteCount target through TaskApi.open, so the dialog
 * is closed before the open call is made.
 */
package com.ralverel.weather.ui

import android.app.AlertDialog
import android.view.View
import com.ralverel.weather.data.ApiConstants
import com.solbevex.task.api.TaskApi

internal class InviteCountOpenListener(val customDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        customDialog.dismiss()
        TaskApi.open(ApiConstants.inviteCount)
    }
}

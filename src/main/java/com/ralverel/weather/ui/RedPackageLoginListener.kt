/*
 * Closes the dialog and then starts the login flow through AuthApi.login.
 */
package com.ralverel.weather.ui

import android.app.AlertDialog
import android.view.View
import com.solbevex.auth.api.AuthApi

internal class RedPackageLoginListener(val customDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        customDialog.dismiss()
        AuthApi.login()
    }
}

package com.solbevex.task

import android.widget.TextView
import org.robolectric.shadows.ShadowToast

/** The text of the last toast (UtilCode's ToastUtils shows it in its own view). */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

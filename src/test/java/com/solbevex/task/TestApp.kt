package com.solbevex.task

import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.shadows.ShadowToast

/** An installed app always has a signing certificate (Base.appSign sends its MD5); Robolectric's package has none. */
fun signApp() {
    val app = RuntimeEnvironment.getApplication()
    val info = Shadow.newInstanceOf(SigningInfo::class.java)
    Shadow.extract<ShadowSigningInfo>(info).setSignatures(arrayOf(Signature("3082010a0282010100c0ffee")))
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = info
}

/** The text of the last toast (UtilCode's ToastUtils shows it in its own view). */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

package com.ralverel.weather.share

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The home screen's share button: the share sheet, and a share to WeChat through AppShareImpl and ShareSDK. */
@RunWith(RobolectricTestRunner::class)
class ShareTest : ServerTest() {

    @Test
    fun homeShareSheetSharesToWeChat() {
        val app = RuntimeEnvironment.getApplication()
        // a debug build (its share results are logged) on a phone with WeChat
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        KoinJavaComponent.get(SPTools::class.java).run {
            putFirstEntry()
            putSavedCity(CityInfo("北京", "101010100", "", "", "北京", "", "", "", "", "", "北京", null))
        }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // the button shares once the home screen's top has been captured
        waitFor(30) {
            home.findViewById<View>(R.id.ivShare).performClick()
            ShadowDialog.getLatestDialog() is SharePopDialog
        }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<View>(R.id.shareWeChat).performClick()
        waitFor { ShadowLog.getLogsForTag("AppShareImpl").any { it.msg.contains("Wechat") } }
    }
}

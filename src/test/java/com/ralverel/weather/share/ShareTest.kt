package com.ralverel.weather.share

import android.Manifest
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.view.View
import com.ralverel.weather.R
import com.ralverel.weather.ServerTest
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
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; time = System.currentTimeMillis() })
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        KoinJavaComponent.get(SPTools::class.java).putFirstEntry()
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

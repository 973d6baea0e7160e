package com.ralverel.weather

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.squareup.picasso.Picasso
import com.ralverel.weather.data.ApiConstants
import com.solbevex.auth.AuthOneKey
import com.solbevex.auth.api.AuthApi
import com.solbevex.base.Base
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import server.ReplacementServer

/**
 * Base of the Robolectric tests: one replacement server for the run, the app pointed at it through
 * the `weather.server` setting, and Koin and the router stopped after each test (each test gets a
 * new WeatherApp, which starts them again).
 */
abstract class ServerTest {
    /** What a new process would not hold, but the objects of the test JVM outlive each app. */
    @Before
    fun newProcess() {
        val app = RuntimeEnvironment.getApplication()
        AuthApi.listeners.clear()
        Base.user = null
        ApiConstants.blade_auth = ""
        AuthOneKey::class.java.getDeclaredField("mClickTime").apply { isAccessible = true }.setLong(AuthOneKey, 0L)
        (AuthOneKey::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(AuthOneKey) as MutableList<*>).clear()
        System.clearProperty("umverify.phone")
        // UtilCode keeps the first app of the JVM, and SPUtils that app's preferences.
        Utils.init(app)
        (SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // FileProvider keeps each authority's folders, and each test app has folders of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // A new process creates the providers of its manifest; Robolectric leaves that to the test.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // An installed app has a signing certificate (the sign-in sends its MD5); Robolectric's has none.
        val info = Shadow.newInstanceOf(SigningInfo::class.java)
        Shadow.extract<ShadowSigningInfo>(info).setSignatures(arrayOf(Signature("3082010a0282010100c0ffee")))
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = info
    }

    @After
    fun stopApp() {
        // A new process finds its own app (UtilCode reads it from the framework when it holds none).
        Utils::class.java.getDeclaredField("sApp").apply { isAccessible = true }.set(null, null)
        // Picasso's singleton keeps the first app's context and cache.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        stopKoin()
        ARouter.openDebug()
        ARouter.getInstance().destroy()
    }

    /**
     * Runs the main looper until [done] holds: server replies arrive on OkHttp's threads and reach
     * the screens through the main looper.
     */
    fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    companion object {
        lateinit var server: ReplacementServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (!::server.isInitialized) {
                // Retrofit hands its callbacks to the main thread, as on the phone, only on Dalvik.
                System.setProperty("java.vm.name", "Dalvik")
                server = ReplacementServer.start(0)
            }
            // each Robolectric sandbox (a graphics mode of its own) loads its own server
            System.setProperty("weather.server", server.url())
        }
    }
}

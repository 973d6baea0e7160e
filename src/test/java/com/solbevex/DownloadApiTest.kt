/*
 * Checks DownloadApi's callbacks and the file it leaves in the download folder in four cases: a
 * fresh download, a repeat of the same name, a download that first has to ask for storage, and an
 * unreachable host. The listener turns each callback into one line in events, so the tests can
 * assert the order. Storage permission is granted before each test.
 */
package com.solbevex

import com.ralverel.weather.ServerTest
import com.blankj.utilcode.util.UtilsTransActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.URL

/** DownloadApi: a file into the app's download folder, progress through com.solbevex.progress. */
@RunWith(RobolectricTestRunner::class)
class DownloadApiTest : ServerTest() {
    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private val events = mutableListOf<String>()
    private val listener = object : DownloadApi.Listener {
        override fun onProgress(progress: Int) { events += "progress $progress" }
        override fun onFinish(path: String?) { events += "finish $path" }
        override fun onFailure(code: Int, msg: String) { events += "failure $msg" }
        override fun onStart() { events += "start" }
        override fun onCancel() { events += "cancel" }
    }

    private val storage = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

    @Before
    fun storage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
    }

    @Test
    fun downloadsWithProgressThenFinishes() {
        val url = server.url() + "/img/3366FF.png?w=300"
        val name = "d-" + System.nanoTime() + ".png"
        DownloadApi.download(url, name, listener)
        waitFor { events.any { it.startsWith("finish") } }
        val file = File(DownloadApi.path() + "/download/" + name)
        assertEquals("start", events.first())
        assertEquals("finish " + file.absolutePath, events.last())
        // Only the final 100 is required of the progress steps; the whole list becomes the failure
        // message.
        assertTrue(events.toString(), events.contains("progress 100"))
        // The saved bytes must equal a second fetch of the same URL.
        assertTrue(URL(url).readBytes().contentEquals(file.readBytes()))

        // the same name again: already there, no request
        events.clear()
        // A file that already has this name is reported as finished at once, with no start and no
        // progress.
        DownloadApi.download(url, name, listener)
        assertEquals(listOf("finish " + file.absolutePath), events)
    }

    @Test
    fun withoutStorageAsksForItThenDownloads() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(*storage)
        val name = "p-" + System.nanoTime() + ".png"
        DownloadApi.download(server.url() + "/img/3366FF.png?w=30", name, listener)
        // Without the permission nothing is reported yet. The request goes through an activity
        // first.
        assertTrue(events.isEmpty())
        // UtilCode asks from its own activity, which the manifest declares
        val ask = shadowOf(app).nextStartedActivity
        assertNotNull(app.packageManager.resolveActivity(ask, 0))
        val activity = Robolectric.buildActivity(UtilsTransActivity::class.java, ask).setup().get()
        shadowOf(app).grantPermissions(*storage)
        // Returns the grant the way the system would, with both results 0 (PERMISSION_GRANTED),
        // and the download then goes on.
        activity.onRequestPermissionsResult(1, storage, intArrayOf(0, 0))
        waitFor { events.any { it.startsWith("finish") } }
        assertTrue(File(DownloadApi.path() + "/download/" + name).exists())
    }

    @Test
    fun unreachableServerFails() {
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        val port = ServerSocket(0).use { it.localPort }
        DownloadApi.download("http://127.0.0.1:$port/a.png", "f-" + System.nanoTime() + ".png", listener)
        waitFor { events.any { it.startsWith("failure") } }
        assertEquals("start", events.first())
        // The failed download leaves no file with this test's prefix behind.
        assertTrue(File(DownloadApi.path() + "/download/").listFiles()!!.none { it.name.startsWith("f-") })
    }
}

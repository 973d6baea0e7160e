package com.gallevel.conference.ui_common.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.gallevel.conference.ui_business.app.BaseApp
import java.io.File
import java.io.FileOutputStream

/**
 * Screenshots of a screen or a view, for sharing.
 */
object BlurBitmapUtil {
    /**
     * The whole window, less the status bar at the top.
     */
    fun takeScreenShotWithoutToolbar(activity: Activity?): Bitmap? {
        if (activity == null) return null
        val full = drawView(activity.window.decorView)
        val top = DisplayUtil.getStatusBarHeight(activity).coerceAtMost(full.height - 1)
        return Bitmap.createBitmap(full, 0, top, full.width, full.height - top)
    }

    /**
     * The window from row [top] down, [height] pixels high (less where the window ends first).
     */
    fun takeScreenShotWithOption(activity: Activity, top: Int, height: Int): Bitmap {
        val full = drawView(activity.window.decorView)
        val y = top.coerceIn(0, full.height - 1)
        return Bitmap.createBitmap(full, 0, y, full.width, height.coerceAtMost(full.height - y))
    }

    fun getScreenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    /**
     * Draws the view into a bitmap of the given size; null when a size is not positive.
     */
    fun transViewToBitmap(view: View, width: Int, height: Int): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes the bitmap as a PNG into the app's cache folder.
     */
    fun saveBitmap(bitmap: Bitmap): File {
        val app = BaseApp.getInstance()
        val file = File(app.externalCacheDir ?: app.cacheDir, "share_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun drawView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}

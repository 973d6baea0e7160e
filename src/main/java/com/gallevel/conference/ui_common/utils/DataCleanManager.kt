/*
 * Reports the size of the app's cache and clears it by walking both cache folders.
 */
package com.gallevel.conference.ui_common.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal

/**
 * The app's cache: its internal and external cache folders.
 */
object DataCleanManager {
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        // A missing external cache folder counts as 0 bytes. Only files are summed, so folders add
        // nothing.
        val size = folderSize(context.cacheDir) + folderSize(context.externalCacheDir)
        return formatSize(size)
    }

    @JvmStatic
    fun clearAllCache(context: Context) {
        // Deletes what each folder holds but keeps the folder itself.
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun folderSize(dir: File?): Long =
        dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /**
     * Divides by 1024 until the value is below 1024 or the unit is GB. For example, 1536 gives
     * "1.50KB", 512 gives "512B", and 2048 GB stays "2048.00GB".
     */
    private fun formatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        if (unit == 0) return "${size}B"
        return BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit]
    }
}

package com.solbevex.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 *实体类
 *
 */
class Task(
    var url: String,
    var view: ImageView,
    var radius: Float,
    var bitmap: Bitmap?,
    var drawable: Drawable?,
    var callback: ImageCallback
) {
    /**
     * Tasks are equal when their url matches, whatever view or callback they hold; the hash code
     * follows the url too.
     */
    override fun equals(other: Any?): Boolean {
        val task = other as? Task ?: return false
        return url == task.url
    }

    override fun hashCode(): Int = url.hashCode()
}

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
     * Tasks are equal when their url matches, whatever view or callback they hold.
     */
    override fun equals(other: Any?): Boolean {
        val task = other as Task
        return url == task.url
    }
}

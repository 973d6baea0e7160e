package com.solbevex.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * 图片加载到完成后的回调
 */
interface ImageCallback {

    /**
     * 回调带Drawable的对象
     *
     * @param url
     * @param drawable
     */
    fun drawable(url: String, drawable: Drawable?)

    /**
     * 回调带Bitmap的对象
     *
     * @param url
     * @param bitmap
     */
    fun bitmap(url: String, bitmap: Bitmap?)
}

/*
 * Loads images from HTTP URLs into ImageViews on one background worker thread and keeps the
 * results in caches that hold only soft references. A public load call shows a placeholder
 * resource and tags the view with the url. It then either answers at once from the drawable cache
 * or appends a Task to the shared queue and notifies the lock. The worker takes tasks in order,
 * downloads each image, rounds it when a radius above zero is given, caches it and passes it to
 * the task's callback. That callback hands the UI change to UiHandler and applies the image only
 * if the view's tag still equals the url; otherwise it restores the placeholder, so a reused view
 * never shows an image it no longer asked for.
 */
package com.solbevex.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.solbevex.UiHandler

import java.io.IOException
import java.io.InputStream
import java.lang.ref.SoftReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections

/**
 * 图片路由加载器
 *
 */
object ImageLoader {
    /**
     * Monitor shared by the queueing calls, which notify on it, and the worker, which waits on it;
     * the init block assigns it.
     */
    private val lock: Any

    /**
     * Flipped to true by the first load; processQueue loops while it stays true.
     */
    private var running = false

    /**
     * Keyed by url alone, so a cached drawable is reused whatever radius a later call passes; once
     * the collector clears a reference, get() gives null and the url is downloaded again.
     */
    private val drawables: MutableMap<String, SoftReference<Drawable?>> = Collections.synchronizedMap(mutableMapOf())

    private val bitmaps: MutableMap<String, SoftReference<Bitmap?>> = Collections.synchronizedMap(mutableMapOf())

    /**
     * FIFO queue; because Task equality is by url, contains() finds any queued task with the same
     * url.
     */
    private val queues: MutableList<Task> = Collections.synchronizedList(mutableListOf())


    init {
        lock = "lock"
    }

    // 方法体
    val worker = Runnable {
        processQueue()
    }

    @JvmStatic
    fun load(url: String, view: ImageView) {
        load(url, view, 0)
    }

    @JvmStatic
    fun load(url: String, view: ImageView, id: Int) {
        load(url, view, id, 0.0f)
    }

    /**
     * @param url
     * @param view
     * @param id
     * @param radius
     */
    @JvmStatic
    fun load(url: String, view: ImageView, id: Int, radius: Float) {
        synchronized(url) {
            // The worker thread is started by the first load only. Nothing sets running back to
            // false, so the thread lives for the whole process.
            if (!running) {
                running = true
                Thread(worker).start()
            }
            // The placeholder is shown first, and the tag is set before the lookup, so a cache hit
            // inside drawable() already sees a matching tag.
            view.setImageResource(id)
            view.tag = url
            drawable(url, view, radius, callback(view, id))
        }
    }

    private fun bitmap(
        url: String,
        view: ImageView,
        radius: Float,
        callback: ImageCallback,
    ): Bitmap? {
        // A hit calls back and returns at once; a cleared reference is removed so the next check
        // starts clean.
        if (bitmaps.containsKey(url)) {
            val bitmap = bitmaps[url]?.get()
            if (bitmap != null) {
                callback.bitmap(url, bitmap)
                return bitmap
            } else {
                bitmaps.remove(url)
            }
        }
        val task = Task(url, view, radius, null, null, callback)
        // At most one task per url is queued; a later request for a queued url is not added, and
        // its view and callback are not kept.
        if (!queues.contains(task)) {
            queues.add(task)
            synchronized(lock) { (lock as Object).notify() }
        }
        return null
    }

    /***
     * 加载drawble
     * @param url
     * @param view
     * @param radius
     * @param callback
     * @return
     */
    private fun drawable(
        url: String,
        view: ImageView,
        radius: Float,
        callback: ImageCallback,
    ): Drawable? {
        // Unlike bitmap(), there is no duplicate check here, so each call queues its own task, and
        // a cleared entry stays in the map.
        if (drawables.containsKey(url)) {
            val drawable = drawables[url]?.get()
            if (drawable != null) {
                callback.drawable(url, drawable)
                return drawable
            }
        }
        val task = Task(url, view, radius, null, null, callback)
        queues.add(task)
        synchronized(lock) { (lock as Object).notify() }
        return null
    }


    /***
     * 在后台线程中循环处理加载队列
     */
    private fun processQueue() {
        while (running) {
            while (queues.size > 0) {
                var task = queues.removeAt(0)
                // The cache is checked again because an earlier task may have filled it. For
                // example, when two views load the same url, the first task downloads the image
                // and the second is answered here.
                if (drawables.containsKey(task.url)) {
                    val drawable = drawables[task.url]?.get()
                    if (drawable != null) {
                        task.drawable = drawable
                        task.callback.drawable(task.url, task.drawable)
                        continue
                    }
                }
                if (bitmaps.containsKey(task.url)) {
                    val bitmap = bitmaps[task.url]?.get()
                    if (bitmap != null) {
                        task.bitmap = bitmap
                        task.callback.bitmap(task.url, task.bitmap)
                        continue
                    }
                }
                // Blocking download on the worker thread; on null the callback is not called, so
                // the view keeps its placeholder.
                val drawable = drawable(task.url)
                if (drawable != null) {
                    // drawable.bitmap is the decoded bitmap from the BitmapDrawable; the rounded
                    // drawable, not the plain one, is what gets cached.
                    if (task.radius > 0.0f) {
                        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                            task.view.resources, drawable.bitmap
                        )
                        roundedBitmapDrawable.cornerRadius = task.radius
                        task.drawable = roundedBitmapDrawable
                        drawables[task.url] = SoftReference(task.drawable)
                    } else {
                        task.drawable = drawable
                        drawables[task.url] = SoftReference(task.drawable)
                    }
                    task.callback.drawable(task.url, task.drawable)
                }
                if (task.bitmap != null) {
                    bitmaps[task.url] = SoftReference(task.bitmap)
                    task.callback.bitmap(task.url, task.bitmap)
                }
            }
            // wait() has no timeout. Only notify from a queueing call wakes the worker, so it waits
            // only while the queue is still empty. An interrupt is logged and the loop goes on.
            synchronized(lock) {
                try {
                    // The loop re-checks emptiness, so a notify that arrives while the queue is
                    // already drained does not stop the wait.
                    while (queues.isEmpty()) (lock as Object).wait()
                } catch (e: InterruptedException) {
                    Log.i("9999999", ":" + e.message)
                }
            }
        }
    }


    /***
     * 图片加载后的回调
     * @param view
     * @param id
     * @return
     */
    fun callback(view: ImageView, id: Int): ImageCallback {
        return object : ImageCallback {
            override fun drawable(url: String, drawable: Drawable?) {
                // The tag holds the url of the latest load for this view; a mismatch means the
                // view was reused for another url after this task was queued.
                if (url == view.tag) {
                    UiHandler.run { view.setImageDrawable(drawable) }
                } else {
                    UiHandler.run { view.setImageResource(id) }
                }
            }

            override fun bitmap(url: String, bitmap: Bitmap?) {
                if (url == view.tag) {
                    UiHandler.run { view.setImageBitmap(bitmap) }
                } else {
                    UiHandler.run { view.setImageResource(id) }
                }
            }
        }
    }


    /**
     * A malformed url raises MalformedURLException, which is an IOException, so it also ends in
     * null.
     */
    fun drawable(imageUri: String): BitmapDrawable? {
        try {
            val url = URL(imageUri)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            // The connection attempt, and each read of the body, gives up after 3000 ms. The
            // IOException is caught and null is returned.
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.connect()
            val `is`: InputStream = connection.getInputStream()
            val drawable = BitmapDrawable(`is`)
            `is`.close()
            return drawable
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun local(uri: Uri, path: String, view: ImageView, id: Int) {
        // Sets the image straight from the URI on the UI side, with no queue or cache involved.
        UiHandler.run { view.setImageURI(uri) }
    }

    fun bitmap(imageUri: String): Bitmap? {
        try {
            val url = URL(imageUri)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.connect()
            val `is`: InputStream = connection.getInputStream()
            // decodeStream returns null when the bytes are not a decodable image, so null can mean
            // a failed connection or undecodable data.
            val bitmap = BitmapFactory.decodeStream(`is`)
            `is`.close()
            return bitmap
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * 将一张图片裁剪成圆角
     *
     * @param bp
     * @param radius
     * @return
     */
    fun bimapRound(bp: Bitmap, radius: Float): Bitmap {
        // 创建一个和原始图片一样大的位图
        val roundConcerImage = Bitmap.createBitmap(
            bp.width, bp.height, Bitmap.Config.ARGB_4444
        )
        // 创建带有初始位图的画布
        val canvas = Canvas(roundConcerImage)
        // 创建画笔
        val paint = Paint()
        // 去锯齿
        paint.isAntiAlias = true
        // 创建一个和原始图片一样大小的矩形
        val rect = Rect(0, 0, bp.width, bp.height)
        // drawRoundRect needs float bounds, so the integer rect is copied into a RectF.
        val rectF = RectF(rect)
        // 画一个和原始图片一样大小，圆角为圆角的圆角矩形(用来防止四个角)
        canvas.drawARGB(0, 0, 0, 0)
        // This paints an opaque rounded mask. For a 100x100 bitmap with radius 20, each corner is
        // cut on a 20 px radius.
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // 使用SRC_IN,取两层图相交的部分显示上层
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Source and destination rects are equal, so the bitmap is drawn unscaled; SRC_IN keeps
        // its pixels only where the rounded mask is opaque.
        canvas.drawBitmap(bp, rect, rect, paint) // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle



        // A new ARGB_4444 bitmap; the input bitmap is left unchanged.
        return roundConcerImage
    }


}

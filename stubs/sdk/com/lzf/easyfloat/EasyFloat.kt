// Stands in for EasyFloat (com.lzf.easyfloat.EasyFloat): shows a float view over the activity by
// adding it to the activity's content view at the gravity and offset given (or at a location from
// the top left), and shows, hides and dismisses floats by tag.
package com.lzf.easyfloat

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import java.lang.ref.WeakReference

object EasyFloat {
    private const val DEFAULT_TAG = "default"

    private class FloatWindow(val activity: WeakReference<Activity>, val view: View, val callbacks: FloatCallbacks)

    private val floats = HashMap<String, FloatWindow>()

    @JvmStatic
    fun with(activity: Activity): Builder = Builder(activity)

    @JvmStatic
    fun dismiss(tag: String?) {
        val float = floats.remove(tag ?: DEFAULT_TAG) ?: return
        (float.view.parent as? ViewGroup)?.removeView(float.view)
        float.callbacks.dismiss?.invoke()
    }

    @JvmStatic
    fun hide(tag: String?) {
        val float = floats[tag ?: DEFAULT_TAG] ?: return
        float.view.visibility = View.GONE
        float.callbacks.hide?.invoke(float.view)
    }

    @JvmStatic
    fun show(tag: String?) {
        val float = floats[tag ?: DEFAULT_TAG] ?: return
        float.view.visibility = View.VISIBLE
        float.callbacks.show?.invoke(float.view)
    }

    @JvmStatic
    fun isShow(tag: String?): Boolean = floats[tag ?: DEFAULT_TAG]?.view?.visibility == View.VISIBLE

    @JvmStatic
    fun getFloatView(tag: String?): View? = floats[tag ?: DEFAULT_TAG]?.view

    class Builder(private val activity: Activity) {
        private var tag: String = DEFAULT_TAG
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private val callbacks = FloatCallbacks()

        fun setTag(tag: String?) = apply { this.tag = tag ?: DEFAULT_TAG }

        /** Floats appear without animation here. */
        fun setAnimator(animator: Any?) = this

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setLocation(x: Int, y: Int) = setGravity(Gravity.TOP or Gravity.START, x, y)

        /**
         * The pattern is stored but never read: each float sits in this activity's content view,
         * unlike EasyFloat, where a FOREGROUND float shows across the app's activities.
         */
        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }

        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
            callbacks.Builder().builder()
        }

        /**
         * No touch handling is set up, so the float cannot be dragged, unlike EasyFloat, where
         * floats can be dragged unless dragging is turned off.
         */
        fun show() {
            floats[tag]?.let { old ->
                val owner = old.activity.get()
                if (owner != null && !owner.isFinishing && !owner.isDestroyed) {
                    callbacks.createResult?.invoke(false, "Tag exception. You need to set different EasyFloat tag.", null)
                    return
                }
                dismiss(tag)
            }
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            if (content == null || layoutId == 0) {
                callbacks.createResult?.invoke(false, "No layout or no content view to show the float in.", null)
                return
            }
            val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
            view.translationX = offsetX.toFloat()
            view.translationY = offsetY.toFloat()
            val params = view.layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = gravity
            content.addView(view, params)
            floats[tag] = FloatWindow(WeakReference(activity), view, callbacks)
            invokeView?.invoke(view)
            callbacks.createResult?.invoke(true, null, view)
            callbacks.show?.invoke(view)
        }
    }
}

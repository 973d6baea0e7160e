/*
 * Wraps every click listener in an activity's visible view tree with a proxy that receives the
 * IProxyClickListener set through setListener. The reflective handles are looked up once when the
 * object is first used. add registers a global-layout callback that walks the whole tree again on
 * each layout pass. Each wrapped or checked view is tagged so later passes skip it. remove
 * unregisters the callback for an activity.
 */
package com.solbevex.stat.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.LinkedHashMap

/**
 * Used to hook the View OnClickListener event
 */
object ClickUtil {

    const val mTagKey = "click_tag"
    /**
     * Handle to View.getListenerInfo. It stays null if the lookup failed, and then no view is ever
     * wrapped.
     */
    var mHookMethod: Method? = null
    /**
     * Handle to ListenerInfo.mOnClickListener, used both to read a view's listener and to write
     * the proxy back.
     */
    var mHookField: Field? = null
    var mProxyListener: IProxyClickListener? = null
    /**
     * Holds each activity strongly until remove is called for it.
     */
    var mListenerMap: MutableMap<Activity, ViewTreeObserver.OnGlobalLayoutListener> = LinkedHashMap()

    /**
     * Runs once, on first access to the object, so the handles exist before add can hook anything.
     */
    init {
        init()
    }

    /**
     * Hooks on every layout pass, so views added or made visible after the first pass are still
     * reached.
     */
    fun add(activity: Activity) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val view = activity.window.decorView.rootView
            hookViews(view)
        }
        activity.window.decorView.rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        mListenerMap[activity] = listener
    }

    /**
     * Does nothing for an activity that was never added.
     */
    fun remove(activity: Activity) {
        if (mListenerMap.containsKey(activity)) {
            activity.window.decorView.rootView.viewTreeObserver.removeOnGlobalLayoutListener(mListenerMap.remove(activity))
        }
    }

    fun setListener(listener: IProxyClickListener?) {
        mProxyListener = listener
    }

    private fun init() {
        if (mHookMethod == null) {
            try {
                mHookMethod = View::class.java.getDeclaredMethod("getListenerInfo")
                if (mHookMethod != null) {
                    mHookMethod!!.isAccessible = true
                }
            } catch (th: Exception) {
                th.printStackTrace()
            }
        }
        if (mHookField == null) {
            try {
                val clazz = Class.forName("android.view.View\$ListenerInfo")
                mHookField = clazz.getDeclaredField("mOnClickListener")
                if (mHookField != null) {
                    mHookField!!.isAccessible = true
                }
            } catch (th: Exception) {
                th.printStackTrace()
            }
        }
    }

    /**
     * An invisible view is skipped together with its whole subtree. A ViewGroup's own listener is
     * hooked before its children.
     */
    private fun hookViews(view: View?) {
        if (null == view || view.visibility != View.VISIBLE) {
            return
        }
        if (view is ViewGroup) {
            val parent = view
            val max = parent.childCount
            listener(parent)
            for (i in 0 until max) {
                val child = parent.getChildAt(i)
                if (null != child) {
                    hookViews(child)
                }
            }
        } else {
            listener(view)
        }
    }

    private fun listener(view: View) {
        // The tag key is the view's own id, and any non-null tag under it marks the view as done.
        if (!view.isClickable || null != view.getTag(view.id)) {
            return
        }
        try {
            // Without the method handle listenerInfo stays null, and reading the instance field
            // from null throws, which the catch below absorbs.
            val listenerInfo: Any? = if (null == mHookMethod) {
                null
            } else {
                mHookMethod!!.invoke(view)
            }
            val clickListener: Any?
            clickListener = mHookField?.get(listenerInfo)
            if (null != clickListener) {
                if (clickListener is View.OnClickListener) {
                    // Skipping existing proxies stops a listener from being wrapped twice.
                    if (clickListener !is IProxyClickListener.WrapClickListener) {
                        // Gets the current mProxyListener, so a listener set later is not passed
                        // to proxies built before then.
                        val proxy = IProxyClickListener.WrapClickListener(clickListener, mProxyListener)
                        if (null != mHookField) {
                            mHookField!![listenerInfo] = proxy
                        }
                    }
                }
            }
            // Mark the view so it is not wrapped again on the next layout pass
            view.setTag(view.id, mTagKey)
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }
}

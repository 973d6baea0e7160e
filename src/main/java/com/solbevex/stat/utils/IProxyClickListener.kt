package com.solbevex.stat.utils

import android.view.View

/**
 * Sees every hooked click first; returning true swallows the click.
 */
interface IProxyClickListener {

    fun onProxyClick(v: View): Boolean

    class WrapClickListener(
        private val base: View.OnClickListener,
        private val proxy: IProxyClickListener?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (proxy?.onProxyClick(v) != true) {
                base.onClick(v)
            }
        }
    }
}

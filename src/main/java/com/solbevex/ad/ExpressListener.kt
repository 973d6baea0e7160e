/*
 * Adds a close callback that carries the ad object; by default it does nothing.
 */
package com.solbevex.ad

interface ExpressListener : Listener {

    fun onClosed(ad: Any) {
    }
}

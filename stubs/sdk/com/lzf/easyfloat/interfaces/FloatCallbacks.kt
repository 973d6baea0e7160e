// Stands in for EasyFloat's float callbacks (com.lzf.easyfloat.interfaces): what registerCallback's
// block sets.
package com.lzf.easyfloat.interfaces

import android.view.View

class FloatCallbacks {
    var createResult: ((Boolean, String?, View?) -> Unit)? = null
    var show: ((View) -> Unit)? = null
    var hide: ((View) -> Unit)? = null
    var dismiss: (() -> Unit)? = null

    /**
     * Only these four callbacks exist; EasyFloat's builder also has touch and drag ones.
     */
    inner class Builder {
        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
            this@FloatCallbacks.createResult = action
        }

        fun show(action: (View) -> Unit) {
            this@FloatCallbacks.show = action
        }

        fun hide(action: (View) -> Unit) {
            this@FloatCallbacks.hide = action
        }

        fun dismiss(action: () -> Unit) {
            this@FloatCallbacks.dismiss = action
        }
    }
}

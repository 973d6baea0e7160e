// Stands in for EasyFloat's OnInvokeView (com.lzf.easyfloat.interfaces): called with the float's
// inflated view.
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}

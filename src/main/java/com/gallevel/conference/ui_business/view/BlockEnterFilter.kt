/*
 * Drops an edit whose inserted text equals a single newline by returning an empty string; any
 * other edit returns null and stays unchanged.
 */
package com.gallevel.conference.ui_business.view

import android.text.InputFilter
import android.text.Spanned

class BlockEnterFilter : InputFilter {

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return if (source == null) {
            null
        } else if (source == "\n") {
            ""
        } else null
    }
}

/*
 * Replaces inserted text that is exactly one space with empty text, and lets any other input
 * through unchanged.
 */
package com.gallevel.conference.ui_common.view

import android.text.InputFilter
import android.text.Spanned

class BlockBlankFilter : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return if (source?.toString() == " ") "" else null
    }
}

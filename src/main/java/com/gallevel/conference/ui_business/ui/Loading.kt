/*
 * Contract for a loading indicator that callers show, then hide.
 */
package com.gallevel.conference.ui_business.ui

interface Loading {
    fun show()
    fun hide()
}

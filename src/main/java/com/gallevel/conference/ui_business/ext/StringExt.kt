/*
 * String helpers for a timestamp and for dash-grouping text.
 */
package com.gallevel.conference.ui_business.ext

import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

/**
 * 返回时间字符串
 */
fun String.genTimeString(): String {
    // The receiver is not read; the result is always 14 digits of the current time in the default
    // time zone.
    val gc = GregorianCalendar()
    return SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(gc.time)
}

/**
 * 每3个字符插入一个"-"
 */
fun String.appendLineEvery3(): String {
    var result = ""
    if (length <= 3) {
        return this
    }
    // For example "abcdefg" becomes "abc-def-g".
    forEachIndexed { index, c ->
        result = if (index != 0 && index % 3 == 0) {
            "$result-$c"
        } else {
            "$result$c"
        }
    }
    return result
}

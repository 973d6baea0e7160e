/*
 * Names the weekday of a date in the default time zone.
 */
package com.gallevel.conference.ui_common.utils

import java.util.Calendar
import java.util.Date

object DateUtil {
    private val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * Short weekday name of the date, e.g. "周一".
     */
    @JvmStatic
    fun getWeekOfDate(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives an index from 0 to 6
        // into weekDays.
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}

/*
 * Immutable entry pairing a module name and status with a start–end time range.
 */
package com.ralverel.weather.bean

data class Module(
    val moduleName: String, val status: Int, val startTime: Long, val endTime: Long
)

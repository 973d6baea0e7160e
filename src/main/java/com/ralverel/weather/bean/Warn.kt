/*
 * Holds one Warn record: its text, signal type and level, times and icons; only iconUrlThumb can
 * be reassigned.
 */
package com.ralverel.weather.bean

data class Warn(
	val id: Long,
	val head: String,
	val issueContent: String,
	val signalType: String,
	val signalLevel: String,
	val issueTime: String,
	val relieveTime: String,
	val publishTime: String,
	val createTime: String,
	val iconUrl: String,
	var iconUrlThumb: String
)

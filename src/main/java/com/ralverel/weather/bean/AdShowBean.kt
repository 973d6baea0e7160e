/*
 * Read-only description of one ad slot, ending with an integer isShow value.
 */
package com.ralverel.weather.bean

data class AdShowBean(
        val adLocation: String,
        val adModeType: String,
        val adModelName: String,
        val adType: String,
        val id: String,
        val isShow: Int
)

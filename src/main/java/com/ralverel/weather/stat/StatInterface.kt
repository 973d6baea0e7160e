/*
 * Sends named events with SPTools attributes to Baidu Mobile Stats; init must run before onEvent.
 */
package com.ralverel.weather.stat

import android.content.Context
import com.baidu.mobstat.StatService
import com.ralverel.weather.data.sp.SPTools

object StatInterface {

    lateinit var context: Context
    lateinit var sp: SPTools

    fun init(context: Context, sp: SPTools) {
        this.context = context
        this.sp = sp
    }

    fun onEvent(event: String) {
        // The event name is used for both the id and the label, with a count of 1.
        StatService.onEvent(context, event, event, 1, sp.events())
    }
}

/*
 * Groups a list of Module entries under one app channel name.
 */
package com.ralverel.weather.bean

data class ModuleConfig(
    val appChannelName: String,
    val modules: List<Module>
)

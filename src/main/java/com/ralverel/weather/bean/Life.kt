/*
 * Immutable record pairing a name and description with an integer type.
 */
package com.ralverel.weather.bean

data class Life(
    val describe: String,
    val name: String,
    val type: Int
)

/*
 * Holds one game entry with an integer icon, URL, title, description and scheme.
 */
package com.ralverel.weather.bean

class Game(
    val icon : Int,
    val url : String,
    val title: String,
    val desc: String,
    val scheme: String
)

/*
 * Holds one daily sentence entry with its content, picture and dateline.
 */
package com.ralverel.weather.bean

class DailySentence (
    val id: String,
    val content: String,
    val picture: String,
    val dateline: String
)

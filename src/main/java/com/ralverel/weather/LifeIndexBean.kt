/*
 * Plain data holder for an integer src, a description and a name.
 */
package com.ralverel.weather

data class LifeIndexBean (
    var src: Int,
    var desc: String,
    var name: String
)

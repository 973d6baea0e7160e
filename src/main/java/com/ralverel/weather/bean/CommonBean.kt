/*
 * Declares a class that holds only a private tag string.
 */
package com.ralverel.weather.bean

class CommonBean  {
    private val tag = "CommonBean"
}

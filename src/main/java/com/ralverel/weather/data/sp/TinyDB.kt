/*
 * Wraps one private SharedPreferences file, named after the package with "_preferences" added.
 * Doubles are stored as their text, so getDouble reads back what putDouble wrote, or any other
 * stored string that parses as a number.
 */
package com.ralverel.weather.data.sp

import android.content.Context
import android.content.SharedPreferences

/**
 * Small key-value store over the app's SharedPreferences; a missing string reads as "".
 */
class TinyDB(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        // apply() writes to disk in the background. A read right after it already sees the new
        // value in memory.
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String): String = getString(key, "")

    fun getString(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun putDouble(key: String, value: Double) {
        putString(key, value.toString())
    }

    fun getDouble(key: String, defaultValue: Double): Double =
        preferences.getString(key, null)?.toDoubleOrNull() ?: defaultValue

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}

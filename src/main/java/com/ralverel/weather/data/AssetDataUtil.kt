package com.ralverel.weather.data

import android.content.Context

/**
 * Reads a text file shipped in src/main/assets (such as province.json and city.json).
 */
class AssetDataUtil {
    fun getStringData(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}

/*
 * Names ad networks by lowercase string tag, and parse maps a tag back to its constant.
 */
package com.solbevex.ad.data

import kotlin.jvm.JvmStatic

enum class AdType(val type: String) {
    CSJ("csj"),
    GDT("gdt"),
    MI("mi"),
    MS("ms"),
    AD("ad"),
    BAIDU("baidu");

    companion object {
        @JvmStatic
        fun parse(type: String): AdType {
            // Matching is exact and case-sensitive, so any unknown or differently cased tag falls
            // back to CSJ instead of throwing.
            return when (type) {
                "csj" -> CSJ
                "gdt" -> GDT
                "mi" -> MI
                "ms" -> MS
                "ad" -> AD
                "baidu" -> BAIDU
                else -> CSJ
            }
        }
    }
}

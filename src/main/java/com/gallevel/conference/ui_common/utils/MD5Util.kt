package com.gallevel.conference.ui_common.utils

import java.security.MessageDigest

object MD5Util {
    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    @JvmStatic
    fun getStringMD5(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}

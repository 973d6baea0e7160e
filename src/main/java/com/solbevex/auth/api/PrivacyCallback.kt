/*
 * Callbacks for a privacy dialog's agree and exit choices; both default to doing nothing.
 */
package com.solbevex.auth.api

/**
 * 隐私弹窗的同意、退出回调
 */
interface PrivacyCallback {

    fun onAgree() {}

    fun onCancel() {}
}

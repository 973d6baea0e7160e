/*
 * Callbacks for login and privacy events; every method has an empty default, so implementers
 * override only the ones they need.
 */
package com.solbevex.auth.api

import android.view.View

import com.solbevex.model.User

import org.json.JSONObject

interface AuthListener {

    fun onAuth(user: User) {}

    fun onAuthError(code: Int, msg: String) {}

    fun onAuthClick(view: View, data: JSONObject) {}

    fun onPrivacyAgree() {}

    fun onPrivacyCancel() {}
}

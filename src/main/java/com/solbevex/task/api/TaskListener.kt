/*
 * Callbacks for task events. Each has an empty default body, so implementers override only what
 * they need.
 */
package com.solbevex.task.api

import android.view.View
import com.solbevex.model.User
import org.json.JSONObject

interface TaskListener {

    fun onTaskError(code: Int, msg :String) {

    }

    fun onTaskAuth(user: User) {

    }

    fun onTaskClick(view: View, data: JSONObject) {

    }
}

package com.ralverel.weather.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.solbevex.task.api.TaskListener
import org.json.JSONObject

/** The task centre's "read news" (its page's openInformationPage) brings up the home screen's news list, as the H5 page does. */
object ReadNewsTaskListener : TaskListener {
    override fun onTaskClick(view: View, data: JSONObject) {
        ARouter.getInstance().build("/app/main").withString("type", "READ_NEWS").navigation()
    }
}

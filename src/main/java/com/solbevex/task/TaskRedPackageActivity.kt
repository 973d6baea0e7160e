/*
 * Shows the new-user cash reward once. On create it reads the stored user. If the reward has not
 * been received, it shows the amount. Either way it then marks the reward as received and saves
 * the user, so any later opening shows the already-received message instead. Two buttons close the
 * screen, and the "more" button first calls TaskApi.open.
 */
package com.solbevex.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.base.Base
import com.solbevex.model.User
import com.solbevex.task.api.TaskApi

class TaskRedPackageActivity : AppCompatActivity() {

    var count: TextView? = null
    var countLl: LinearLayout? = null
    var tips: TextView? = null

    var TAG = "TaskRedPackageActivity"

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TaskRedPackageActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.task_red_package_activity)
        ImmersionBar.with(this).init()
        initView()
        initUser()
        initListener()
    }

    fun initView() {
        tips = findViewById(R.id.red_package_tips)
        count = findViewById(R.id.red_package_count)
        countLl = findViewById(R.id.red_package_count_ll)
    }

    /**
     * Base.getUser() must return a User; null or any other type throws on the cast.
     */
    fun initUser() {
        val user = Base.getUser() as User
        // A value of 0f means the reward has not been received yet.
        if (user.isReceiveAwardCash == 0f) {
            tips?.text = "恭喜您获得新用户红包"
            // Uses the default locale, so 5.0 shows as "5.00", or as "5,00" where the comma is the
            // decimal separator.
            count?.text = String.format("%.2f", user.newUserAwardCash)
            countLl?.visibility = View.VISIBLE
            user.isFirst = 0
            Base.saveUser(user)

        } else {
            tips?.text = "您已经领取过红包了哦"
            countLl?.visibility = View.GONE
        }
        // Stores true under the user id as the key, but only when the id is non-null.
        user.user_id?.let {
            SPUtils.getInstance().put(it, true)
        }
        // Set after both branches, so the reward amount is shown at most once per saved user.
        user.isReceiveAwardCash = 1f
        Base.saveUser(user)
    }

    fun initListener() {
        findViewById<ImageView>(R.id.mineBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.red_package_more).setOnClickListener {
            TaskApi.open("")
            finish()
        }

    }

}

/*
 * Hosts a TaskFragment that loads the given url with the stored token, under a title bar showing
 * the activity title. Back presses and every touch event are forwarded to the fragment, which
 * stays the single content of the task_content container.
 */
package com.solbevex.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.solbevex.base.Base

class TaskActivity : AppCompatActivity() {


    companion object {
        fun start(context: Context, url: String, dartFont: Boolean) {
            val intent = Intent(context, TaskActivity::class.java)
            // Needed so a non-activity context, such as an application context, can start the
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", url)
            intent.putExtra("dartFont", dartFont)
            context.startActivity(intent)
        }

    }

    lateinit var taskFragment: TaskFragment
    lateinit var url: String
    var dartFont: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.task_activity)
        KeyboardUtils.fixAndroidBug5497(this)
        // A missing extra becomes the text "null", because null.toString() is used here.
        url = intent.getStringExtra("url").toString()
        dartFont = intent.getBooleanExtra("dartFont", false)
        // dartFont is true for dark status-bar icons, meant for light backgrounds.
        ImmersionBar.with(this).statusBarDarkFont(dartFont).init()
        findViewById<TextView>(R.id.news_title_text).text = title

        taskFragment = TaskFragment.newInstance(Base.getToken(), url)
        supportFragmentManager.beginTransaction()
            .replace(R.id.task_content, taskFragment).commit()
        findViewById<ImageView>(R.id.news_back).setOnClickListener {
            finish()
        }
    }


    /**
     * super is not called, so this screen closes on back only if the fragment finishes it.
     */
    override fun onBackPressed() {
        taskFragment.onBackPressed()
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The fragment's result is ignored, so normal dispatch always runs afterwards.
        taskFragment.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}

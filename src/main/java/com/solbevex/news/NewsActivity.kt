/*
 * Hosts NewsMainFragment full-screen. start() launches the activity with "city" and "title"
 * extras. onCreate styles the status bar, shows the title in the header and puts a
 * NewsMainFragment for the city into news_content. Every touch event reaching the activity is
 * handed to the fragment's dispatchTouchEvent before normal dispatch.
 */
package com.solbevex.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar

class NewsActivity : AppCompatActivity() {

    lateinit var newsMainFragment: NewsMainFragment
    lateinit var city: String

    companion object {
        @JvmStatic
        fun start(context: Context, city: String, title: String) {
            val intent = Intent(context, NewsActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("city", city)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_activity)
        // White status bar with dark icons; fitsSystemWindows keeps the content below the status
        // bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()

        city = intent.getStringExtra("city").toString()
        // Sets the activity title, and the same value goes into the header text view.
        title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.news_title_text).text = title

        // An empty city extra falls back to the default below.
        if (city.isEmpty()) {
            city = "北京市"
        }
        newsMainFragment = NewsMainFragment.newInstance(city)
        supportFragmentManager.beginTransaction()
                .replace(R.id.news_content, newsMainFragment)
        .commit()
        findViewById<ImageView>(R.id.news_back).setOnClickListener {
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        newsMainFragment.dispatchTouchEvent(ev)
        // Forwarding consumes nothing; the event still goes through the normal activity dispatch.
        return super.dispatchTouchEvent(ev)
    }

}

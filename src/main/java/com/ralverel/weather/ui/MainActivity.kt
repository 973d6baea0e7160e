/*
 * Hosts a single MainFragment, checks for updates on create, and passes back presses, permission
 * results and new intents to that fragment. It also reports resume and pause to Baidu stats, feeds
 * each touch to the RewardBaidu detector, and caps the system font scale whenever resources are
 * fetched.
 */
package com.ralverel.weather.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.baidu.mobstat.StatService
import com.gallevel.conference.ui_common.utils.ViewUtils
import com.ralverel.weather.R
import com.solbevex.news.util.RewardBaidu
import com.solbevex.update.api.UpdateApi

class MainActivity : AppCompatActivity() {

    private lateinit var mainFragment: MainFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        ViewUtils.setStatusBarFullTransparent(this)

        mainFragment = MainFragment()
        // replace swaps out any fragment the manager restored into R.id.ll after recreation, so
        // the fragment on screen is the one mainFragment refers to.
        supportFragmentManager.beginTransaction()
            .replace(R.id.ll, mainFragment)
            .commit()
        UpdateApi.check(this, false)
    }

    override fun onBackPressed() {
        // With the news list open, switchState closes it and consumes the back press. On the
        // header, default back handling runs.
        if (!mainFragment.isClose || !mainFragment.switchState()) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with StatService.onPause in onPause, so Baidu stats can time each visit to this
        // page.
        StatService.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        StatService.onPause(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Default handling runs first, then every result is passed on to the fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (mainFragment != null) {
            mainFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Null intents are dropped; all others go to the fragment's handleIntent.
        if (intent == null) return
        if (mainFragment != null) mainFragment.handleIntent(intent)
    }

    @SuppressLint("RestrictedApi")
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is fed to the detector first, then dispatched normally.
        RewardBaidu.detector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun getResources(): Resources {
        // A font scale above 1.1 is clamped, so a system setting of 1.3 becomes 1.1. Values of 0.9
        // or 1.05 are written back unchanged, and a scale of exactly 1 skips the update.
        val res = super.getResources()
        val config = res?.configuration
        if (config != null && config.fontScale != 1f) {
            config.fontScale =
                if (config.fontScale > 1.1f) 1.1f else config.fontScale
            // Writes the changed configuration back into the same Resources, so text sizes read
            // from it use the capped scale.
            res?.updateConfiguration(config, res.displayMetrics)
        }
        return res!!
    }
}

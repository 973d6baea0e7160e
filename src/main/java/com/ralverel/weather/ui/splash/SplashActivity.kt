/*
 * Shows the launch screen. It brings its task to the front, hides the status bar and stores
 * routing extras from the intent. It then either loads a splash ad into the container or leaves at
 * once, and afterwards restores the saved auth value and sets up the user id. Every exit goes
 * through goToMainActivity, which opens the main route with the stored type and wId extras when
 * the first-entry flag is true, and otherwise the welcome route; it then clears the container and
 * finishes. The ad's error and close callbacks, and any resume after onStop, all lead to that
 * exit.
 */
package com.ralverel.weather.ui.splash

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.databinding.ActivitySplashBinding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.stat.StatInterface
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener

import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>() {

    /**
     * 是否 强制下一个界面
     */
    private var mForceGoMain = false

    /**
     * 开屏广告容器
     */
    private var mSplashContainer: FrameLayout? = null


    private val TAG = "SplashActivity"
    /**
     * mType and mwId start empty and are only overwritten by handleIntent when the intent has the
     * matching key; goToMainActivity passes them on as "type" and "wId".
     */
    private var mType = ""
    private var mwId = ""

    private var mIsExpress = true

    /**
     * Resolved lazily through Koin, which supplies the repository and SPTools constructor
     * arguments.
     */
    override val uiViewModel by viewModel<SplashViewModel>()

    /**
     * Copies the stored auth value into ApiConstants.blade_auth only when it is non-null and
     * non-empty, so a blank stored value leaves the current constant untouched.
     */
    private fun initAuth(){
        val bladeAuth = uiViewModel.spTools.getBladeAuth()
        if (!bladeAuth.isNullOrEmpty()){
            ApiConstants.blade_auth = bladeAuth
        }
    }

    override fun initData() {
        // 将当前任务移到前台
        val am: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // MOVE_TASK_WITH_HOME also places the home activity directly behind this task.
        am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME)
        val bar = ImmersionBar.with(this)
        hideStatusBar()
        bar.init()
        setStatusVisible(View.GONE)

        mSplashContainer = findViewById(R.id.splash_container)

        // Runs before checkIfShowAd because, with ads switched off, goToMainActivity fires
        // straight away and reads mType and mwId.
        handleIntent(intent)

        checkIfShowAd()

        // finish() in goToMainActivity does not return early, so initAuth and initConfig still run
        // even when the splash has already navigated away.
        initAuth()

        uiViewModel.initConfig()


    }

    /**
     * 判断是否显示广告
     */
    private fun checkIfShowAd() {
        // 根据配置决定加载开屏广告，或直接进入下一个界面
        if (uiViewModel.showSplashAdValue) {
            loadSplashAd()
        } else {
            goToMainActivity()
        }
    }


    override fun onResume() {
        // mForceGoMain is only set in onStop, so the first resume after creation lets the ad run;
        // once the screen has been hidden, coming back skips straight to the next screen.
        if (mForceGoMain) {
            goToMainActivity()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        mForceGoMain = true
    }


    /**
     * 加载开屏广告
     */
    private fun loadSplashAd() {

        mSplashContainer?.let {
            // Nothing is shown if the container was not found. Exposure and click only report stat
            // events, while an error or the ad closing both leave the screen.
            AdHelper.showSplash(
                this,
                it,
                "splash",
                object : Listener {
                    override fun onExposed() {
                        StatInterface.onEvent("887395880_1")

                    }

                    override fun onClicked() {
                        StatInterface.onEvent("887395880_2")

                    }

                    override fun onError(code: Int, msg: String) {
                        goToMainActivity()
                    }

                    override fun onClosed() {
                        goToMainActivity()

                    }

                })

        }

    }

    /**
     * 跳转到主页面
     */
    private fun goToMainActivity() {

        // True routes to "/app/main" carrying the intent extras; false routes to "/app/welcome"
        // with none.
        if (uiViewModel.getIsFirstEntry()) {
            ARouter.getInstance().build("/app/main")
                .withString("type", mType)
                .withString("wId", mwId)
                .navigation()
        } else {
            // 直接跳转到欢迎界面
            Navigator.to("/app/welcome")
        }
        //移除被添加的广告容器
        mSplashContainer!!.removeAllViews()
        // Finishing takes the splash screen off the back stack, so back from the next screen does
        // not return here.
        finish()
    }

    /**
     * 点击广告之后回传
     */
    private fun adClickedByUser(adId: String) {

        uiViewModel.adClicked(adId).observe(this, object : UIObserver<AdCallbackResult>() {
            override fun success(result: AdCallbackResult?) {
                LogUtil.i("广告点击接口，调用成功$adId")
            }

            override fun error(error: NetError) {
                LogUtil.e("广告点击接口，调用失败${error.msg}")
            }

        })

    }

    private fun start(intent: Intent?) {
        if (intent == null) return
        var type = intent.getStringExtra("type")
        if(type.isNullOrEmpty()){
            appStart()
        } else if (type == "push") {
            pushStart()
        }
    }

    private fun appStart() {


        uiViewModel.appStart().observeForever(object : UIObserver<Any>() {
            override fun success(result: Any?) {
                LogUtil.i(TAG, "appStart" + result)
            }


            override fun error(error: NetError) {
                LogUtil.e(TAG, "appStart" + error.msg)
            }
        })
    }

    private fun pushStart() {

        uiViewModel.pushStart().observeForever(object : UIObserver<Any>() {
            override fun success(result: Any?) {
                LogUtil.i(TAG, "pushStart" + result)
            }


            override fun error(error: NetError) {
                LogUtil.e(TAG, "pushStart" + error.msg)
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored; otherwise the new extras overwrite mType and mwId before any
        // later navigation.
        intent?.let { handleIntent(it) }
    }

    fun handleIntent(intent: Intent) {
        if (intent.hasExtra("type")) {
            // getStringExtra returns null for a non-String value, and toString then stores the
            // text "null"; an absent key keeps the previous value.
            mType = intent.getStringExtra("type").toString()
        }
        if (intent.hasExtra("wId")) {
            mwId = intent.getStringExtra("wId").toString()
        }
    }

    /**
     * This layout must contain R.id.splash_container, which initData looks up to host the ad.
     */
    override fun layoutId(): Int = R.layout.activity_splash

    override fun showToolbar(): Boolean = false
}

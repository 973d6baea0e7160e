/*
 * Runs a floating countdown badge that fills a progress ring while the user keeps flinging upward,
 * and reports a reward when the ring is full. createReward shows an EasyFloat window for a tag,
 * binds its views into shared fields and starts a looping TimeCount. Each one-second tick adds a
 * step only while touchTime, refreshed by onFling, is under three seconds old. At the ring's
 * maximum the listener for the current tag is notified, and counting pauses until its animation
 * ends or continued() is called. count() separately limits calls per clock hour behind a captcha
 * dialog.
 */
package com.solbevex.news.util

import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.luozm.captcha.Captcha
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.solbevex.base.Base
import com.solbevex.news.R
import com.solbevex.news.api.NewsApi

import org.json.JSONObject

object RewardTask : GestureDetector.SimpleOnGestureListener() {

    private var activity:Activity? = null
    private var fl:FrameLayout? = null
    private var timer:CircleProgress? = null
    private var timerA:LottieAnimationView? = null
    private var timerTv:TextView? = null

    private var curTag:String? = null
    private var rewardListeners = HashMap<String,RewardTaskListener>()
    private var handlers = HashMap<String,Handler>()
    private var timers = HashMap<String,TimeCount>()

    var taskType = ""

    /**
     * Progress steps shared by every TimeCount and written into the ring as its value.
     */
    private var count = 0f
    private var continued = true
    var open = true

    //新闻页
    val NEWS = "news"
    //详情页
    val DETAIL = "detail"

    /**
     * True when the last fling went upward; onFling only refreshes touchTime if the previous fling
     * was also upward.
     */
    var up = true
    private var touchTime = 0L
    private var tips = false
    /**
     * Milliseconds after touchTime during which ticks still count.
     */
    private var expireTime = 3000L
    var prefix = "tips"
    private var max = 20

    fun addListener(tag:String,listener: RewardTaskListener){
        // The first listener registered for a tag is kept, and later ones are ignored until
        // removeListener.
        if (!rewardListeners.containsKey(tag)) {
            rewardListeners[tag] = listener
        }
    }

    fun removeListener(tag:String){
        rewardListeners.remove(tag)
    }

    var detector:GestureDetector? =  GestureDetector(this)

    fun createReward(activity:Activity, curTag:String, taskType:String){
        // When open is false, nothing is shown and no timer starts.
        if (!open) return
        this.curTag = curTag
        this.taskType = taskType
        this.activity = activity
        EasyFloat
            .with(activity)
            .setTag(curTag)
            .setGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL ,50,-300)
            .setAnimator(null)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setLayout(R.layout.news_main_timer){view ->
                fl = view?.findViewById(R.id.mainNews)
                timer = view?.findViewById(R.id.mainTimer)
                timerA = view?.findViewById(R.id.main_timer_a)
                timerTv = view?.findViewById(R.id.main_timer_tv)

                var clickTime = 0L

                fl?.setOnClickListener {
                    // Three-second debounce; clickTime is local to this float, so each created
                    // badge has its own.
                    if (System.currentTimeMillis() - clickTime>3000) {
                        clickTime = System.currentTimeMillis()

                        try {
                            val data = JSONObject()
                            data.put("type","task")
                            NewsApi.listeners.forEach { listener ->
                                listener.onNewsClick(it, data)
                            }
                            // Clears taskType and count, so the next counting tick restarts the
                            // ring at 1; it is skipped if a listener throws.
                            reset()
                        }catch (e:Exception){

                        }
                    }
                }

                timerA?.addAnimatorListener(object :Animator.AnimatorListener{
                    override fun onAnimationStart(animation: Animator) {
                        timerTv?.visibility = View.VISIBLE
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        // Resumes counting after the completion animation.
                        continued = true
                        timerTv?.visibility = View.GONE
                        timerA?.progress = 0f
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        continued = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })

                // Counts down 60 s in 1 s ticks; onFinish restarts it, so it repeats until
                // destroyReward cancels it.
                val timeCount = TimeCount(curTag,timer!!,fl!!,timerA!!,timerTv!!,1000*60,1000)
                timeCount.start()
                timers[curTag] = timeCount

                continued = true
                // Lets the first three seconds count without any fling.
                touchTime = System.currentTimeMillis()
            }
            .registerCallback {
                createResult { show, message, view ->

                }
                show {
                }
                hide {
                }
                dismiss {
                }
            }
            .show()

    }

    fun showReward(){
        EasyFloat.show(curTag)
    }

    fun hideReward(){
        EasyFloat.hide(curTag)
    }

    fun isShow(tag:String):Boolean{
        // Returns false until createReward has run, and after destroyReward for its activity.
        return if(activity == null) false else EasyFloat.isShow(tag)
    }

    fun destroyReward(activity: Activity,curTag:String){
        if (!open) return
        EasyFloat.dismiss(curTag)
        if (handlers.containsKey(curTag)) {
            handlers[curTag]?.removeCallbacksAndMessages(null)
            handlers.remove(curTag)
        }
        if (timers.containsKey(curTag)) {
            timers[curTag]?.cancel()
            timers.remove(curTag)
        }
        // Only the activity that last called createReward clears the shared view fields, so
        // destroying an older one leaves the current badge bound.
        if (this.activity == activity) {
            this.activity = null
            fl = null; timer = null; timerA = null; timerTv = null
        }
    }

    fun reset(){
        taskType = ""
        count = 0f
    }

    fun continued(){
        continued = true
    }

    // Counts calls per hour; once over the limit a captcha dialog is shown
    fun count():Boolean{
        if (Base.isMax()) {
            // One SPUtils key per clock hour, so the tally starts over each hour.
            val key = prefix+ TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH")
            // Default 1: if Base.max were 3, calls read 1, 2 and 3 and store 2, 3 and 4, and the
            // fourth call reads 4 and shows the captcha without storing.
            val count = SPUtils.getInstance().getInt(key, 1)
            if (count > Base.max) {
                tips()
                return true
            } else {
                SPUtils.getInstance().put(key, count + 1)
            }
        }
        return false
    }

    private fun tips(){
        activity?.let {
            val view = it.layoutInflater?.inflate(R.layout.news_main_tips_dialog, null)
            val dialog = AlertDialog.Builder(activity)
                .setView(view)
                .show()
            // Not cancelable, so only passing the captcha closes it.
            dialog.setCancelable(false)
            val window = dialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val captcha = view?.findViewById<Captcha>(R.id.news_main_tips)
            captcha?.setMode(Captcha.MODE_NONBAR)
            captcha?.setCaptchaListener(object : Captcha.CaptchaListener {
                override fun onAccess(time: Long): String {
                    dialog.dismiss()
                    val key = prefix + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH")
                    // Removing this hour's key lets count() start again from 1.
                    SPUtils.getInstance().remove(key)
                    return "验证通过,耗时" + time + "毫秒"
                }

                override fun onFailed(failCount: Int): String {
                    return "验证失败,已失败${failCount}次"
                }

                override fun onMaxFailed(): String {
                    return "验证失败,请稍等片刻"
                }
            })
        }
    }

    class TimeCount(
         val tag:String,
         val timer:CircleProgress,
         val fl:FrameLayout,
         val timerA:LottieAnimationView,
         val timerTv:TextView,
         millisInFuture:Long,
         countDownInterval:Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick( millisUntilFinished: Long) {
            // With touchTime set at creation, ticks at about 1 s and 2 s count, and a tick after 3
            // s does nothing until an upward fling of over 300 px refreshes touchTime.
            if (System.currentTimeMillis() - touchTime < expireTime) {
                if (timer.value < timer.maxValue) {
                    // Cleared once a reward completes, so progress pauses until the animation ends
                    // or is cancelled, or continued() is called. Only the timer of the most recently
                    // created tag counts, as count is shared.
                    if(continued && tag == curTag) {
                        count += 1f
                        timer.value = count
                    }
                    tips = false
                }else{
                    // On completion, counting stops until resumed, the ring and count go back to
                    // zero, and only the listener under curTag is told.
                    continued = false
                    timer.reset()
                    count = 0f
                    rewardListeners.forEach {
                        if (it.key.equals(curTag)) {
                            it.value.onRewardTaskCompleted(taskType,timerA,timerTv)
                        }
                    }
                }
            }else {
                if (!tips) {
                    tips = true
                }
            }
        }

        override fun onFinish() {
            start()
        }
    }

    interface RewardTaskListener {
        /**
         * Has an empty default body, so implementers may ignore completions.
         */
        fun onRewardTaskCompleted(type: String,timerA:LottieAnimationView,timerTv:TextView){ }
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        if (e1 != null && e2 != null) {
            // e1.y - e2.y over 300 means the finger moved more than 300 px up the screen.
            if (e1.y - e2.y > 300 && up) {
                touchTime = System.currentTimeMillis()
            }
            // A negative velocityY is an upward fling.
            up = velocityY < 0
        }
        return super.onFling(e1, e2, velocityX, velocityY)
    }

    fun touch(){
    }
}

/*
 * Runs a floating reward timer over the current activity and a separate hourly call limit.
 * createReward shows an EasyFloat view, finds its progress ring and animation views, and starts a
 * repeating TimeCount stored by tag. Each one-second tick advances the ring only while the last
 * recorded activity time is recent; when the ring is full, the listener registered under curTag is
 * told the task is done, and counting pauses until the completion animation stops. Upward flings
 * fed through detector refresh that activity time. count() caps calls per hour in
 * SharedPreferences and shows a captcha dialog past the cap.
 */
package com.ralverel.weather.ui

import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.os.Handler
import android.view.GestureDetector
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
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.R
import com.ralverel.weather.ui.widget.CircleProgress

/**
 * onFling only runs when the caller passes MotionEvents to detector; views, counters and listeners
 * are shared singleton state.
 */
object RewardTask : GestureDetector.SimpleOnGestureListener() {

    private var tips = false

    private var curTag: String? = null
    var prefix = "tips"

    private var fl: FrameLayout? = null
    private var timer: CircleProgress? = null
    private var timerA: LottieAnimationView? = null
    private var timerTv: TextView? = null
    val NEWS = "news"
    val DETAIL = "detail"
    /**
     * Ticks that come more than this many milliseconds after touchTime do not advance the ring.
     */
    private var expireTime: Long = 3000
    private var activity: Activity? = null
    var taskType = ""
    private var max = 20
    /**
     * Mirrors the ring value and grows by one per counted tick.
     */
    private var count = 0f
    private var touchTime = 0L

    /**
     * False from completion until timerA's animation ends or is cancelled, or until continued() is
     * called.
     */
    private var continued = true

    /**
     * Holds whether the previous fling had a negative vertical velocity.
     */
    var up = true

    var detector: GestureDetector = GestureDetector(this)

    interface RewardTaskListener {
        fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {}
        fun onClicked() {}
    }

    /**
     * Callbacks go only to the entry whose key equals curTag.
     */
    private var rewardListeners: HashMap<String, RewardTaskListener> = HashMap()

    fun addListener(tag: String, listener: RewardTaskListener) {
        // The first listener for a tag is kept; a later add with the same tag is ignored until
        // removeListener.
        if (!rewardListeners.containsKey(tag)) {
            rewardListeners[tag] = listener
        }
    }

    fun removeListener(tag: String) {
        rewardListeners.remove(tag)
    }

    private val handlers = HashMap<String, Handler>()
    private val timers = HashMap<String, TimeCount>()

    /**
     * 60000 ms at 1000 ms intervals gives about sixty ticks, and onFinish restarts it, so it runs
     * until cancelled.
     */
    class TimeCount(
        val tag: String,
        val timer: CircleProgress,
        val fl: FrameLayout,
        val timerA: LottieAnimationView,
        val timerTv: TextView, millisInFuture: Long, countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            val ti: Long = millisUntilFinished / 1000
            // Example: if touchTime is t, ticks at t+1 s and t+2 s count, and a tick at t+3.5 s
            // does not.
            if (System.currentTimeMillis() - touchTime < expireTime) {
                // Once the value reaches maxValue, the next active tick takes the completion
                // branch instead of counting.
                if (timer.value<timer.maxValue) {
                    if (continued) {
                        count++
                        timer.value = count
                    }
                    tips = false
                }else{
                    // Counting is stopped and the ring zeroed before listeners are notified. The
                    // ring stays at zero until the animation listener set in createReward sets
                    // continued back to true.
                    continued=false
                    timer.reset()
                    count=0f
                    for (entry in rewardListeners) {
                        val (key, value) = entry
                        if(key==curTag) {
                            value.onRewardTaskCompleted(taskType,timerA,timerTv)
                        }
                    }
                }
            } else {
                if(!tips) {
                    tips=true
                }
            }
        }

        override fun onFinish() {
            // Restarting here keeps the countdown going indefinitely.
            start()
        }

    }

    fun touch() {
    }


    fun createReward(activity: Activity, curTag: String, taskType: String) {
        this.curTag = curTag
        this.taskType = taskType
        this.activity = activity
        // The float is shown only over the current activity, at position 50, 600, with no
        // animator.
        EasyFloat.with(activity).setTag(curTag).setLocation(50, 600)
            .setAnimator(null)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setLayout(R.layout.main_timer)
            .registerCallback {
                createResult { b, msg, view -> }
                show { }
                hide { }
                dismiss { LogUtil.i("999999999", "=========>") }
            }
            .show()
        // Views are looked up after show(). The non-null assertions further down throw if any of
        // these ids is absent from the layout.
        fl = EasyFloat.getFloatView(curTag)?.findViewById(R.id.mainNews)
        timer = EasyFloat.getFloatView(curTag)?.findViewById(R.id.mainTimer)
        timerA = EasyFloat.getFloatView(curTag)?.findViewById(R.id.main_timer_a)
        timerTv = EasyFloat.getFloatView(curTag)?.findViewById(R.id.main_timer_tv)
        // Local to this createReward call and captured by the click lambda; clicks within 3000 ms
        // of the last accepted one are dropped.
        var clickTime = 0L
        fl?.setOnClickListener {
            if(System.currentTimeMillis()-clickTime>3000) {
                clickTime=System.currentTimeMillis()
                for (entry in rewardListeners) {
                    val (key, value) = entry
                    if(key==RewardTask.curTag) {
                        value.onClicked()
                    }
                }
            }
        }
        timerA?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                timerTv?.visibility = View.VISIBLE
            }

            // Re-enables counting, hides the text and rewinds the animation for the next
            // completion.
            override fun onAnimationEnd(animation: Animator?) {
                continued = true
                timerTv?.visibility = View.GONE
                timerA?.progress = 0f
            }

            override fun onAnimationCancel(animation: Animator?) {
                continued = true
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        // The timer receives the views as they are now, so clearing the fields later does not
        // change what it updates.
        val timers = TimeCount(curTag, timer!!, fl!!, timerA!!, timerTv!!, 60000, 1000)
        timers.start()
        this.timers[curTag] = timers
        continued = true
        // Starting touchTime now lets the first ticks count without waiting for a fling.
        touchTime = System.currentTimeMillis()
    }

    fun showReward() {
        EasyFloat.show(curTag)
    }

    fun hideReward() {
        EasyFloat.hide(curTag)
    }

    fun isShow(tag: String): Boolean {
        // Returns false until createReward has stored an activity, and after destroyReward for it.
        activity ?: return false
        return if (EasyFloat.isShow(tag)) true else false
    }

    /**
     * The activity field is cleared only if it is this same instance, so destroying an older
     * activity leaves a newer one in place. The view fields are cleared either way.
     */
    fun destroyReward(activity: Activity, curTag: String) {
        EasyFloat.dismiss(curTag)
        if (handlers.containsKey(curTag)) {
            val handler = handlers.get(curTag)
            handler?.removeCallbacksAndMessages(null)
            handlers.remove(curTag)
        }
        if (timers.containsKey(curTag)) {
            val timers = timers.get(curTag)
            timers?.cancel()
            this.timers.remove(curTag)
        }
        if (this.activity === activity) {
            this.activity = null
        }
        fl = null
        timerTv = null
        timer = null
        timerA = null
    }

    fun reset() {
        taskType = ""
        // The ring display is left as is; the next counted tick sets its value to 1.
        count = 0f
    }

    fun continued() {
        continued = true
    }


    /**
     * 计数验证
     */
    fun count(): Boolean {
        // The key is prefix plus an hour stamp, so each hour gets a fresh counter.
        val today = prefix + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH")
        // The n-th call in an hour reads n and stores n+1. Calls 1 to 100 return false, and call
        // 101 reads 101, shows the dialog and returns true.
        val count = SPUtils.getInstance().getInt(today, 1)
        if (count > 100) {
            tips()
            return true
        }
        SPUtils.getInstance().put(today, count + 1)
        return false
    }

    private fun tips() {
        // Nothing is shown when no activity is stored.
        activity?.let {
            val v: View? = it.layoutInflater?.inflate(R.layout.news_main_tips_dialog, null)
            // The dialog can't be dismissed by back or an outside tap, and its window background
            // is transparent.
            val alert = AlertDialog.Builder(it).setView(v).show()
            alert.setCancelable(false)
            alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val tips = v?.findViewById<Captcha>(R.id.news_main_tips)
            //设置验证模式
            tips?.setMode(Captcha.MODE_NONBAR)
            //设置验证成功失败回调事件
            tips?.setCaptchaListener(object : Captcha.CaptchaListener {
                //成功回调事件
                override fun onAccess(time: Long): String {
                    alert.dismiss()
                    val today =
                        prefix + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH")
                    // Removing the key makes the next count() read the default 1 again.
                    SPUtils.getInstance().remove(today)
                    return "验证通过,耗时" + time + "毫秒"
                }

                //失败回调事件
                override fun onFailed(count: Int): String {
                    return "验证失败,已失败" + count + "次"
                }

                //最大失败回调事件
                override fun onMaxFailed(): String? {
                    return "验证失败,请稍等片刻"
                }
            })
        }
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (e1 != null && e2 != null) {
            // A swipe that ends more than 300 px above where it began refreshes touchTime, but
            // only if the previous fling moved upward or none has happened yet.
            if (e1.y - e2.y > 300 && up) {
                touchTime = System.currentTimeMillis()
            }
            up = velocityY < 0
        }
        return super.onFling(e1, e2, velocityX, velocityY)
    }

}

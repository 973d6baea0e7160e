/*
 * Runs a floating progress ring that rewards reading: while the user has recently swiped or opened
 * the ad screen, a repeating one-second CountDownTimer fills the ring. When the ring is full,
 * listeners are told, the server is asked for a reward, and an hourly counter may force a slider
 * captcha. createReward must run first, since it records the activity, tag and task type that the
 * timer, dialogs and lifecycle hooks read from this shared singleton. init registers the lifecycle
 * callbacks, which close the float when another screen starts and drop references when the
 * recorded activity is destroyed. Callers must pass touch events to detector so onFling can extend
 * the activity window.
 */
package com.solbevex.news.util

import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.baidu.mobads.AppActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.luozm.captcha.Captcha
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.news.R
import com.solbevex.news.api.NewsApi
import com.solbevex.news.model.Award
import com.solbevex.news.model.AwardList
import com.solbevex.news.service.TaskService

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.HashMap

object RewardBaidu : GestureDetector.SimpleOnGestureListener(), Application.ActivityLifecycleCallbacks {

  private var timer: CircleProgress? = null
  private var timerA: LottieAnimationView? = null
  private var timerTv: TextView? = null
  private var fl: FrameLayout? = null
  /**
   * Set when a tick finds the user idle and cleared when a tick finds them active.
   */
  private var tips = false
  /**
   * Ticks count only while now minus this is under expireTime, so a future value (see touch) buys
   * extra time.
   */
  private var touchTime = 0L
  private var activity: Activity? = null
  var prefix = "tips"
  var tipsKey = ""
  val NEWS = "news"
  val DETAIL = "detail"
  private var expireTime = 3000L
  private var max = 20
  private var curTag = ""
  var taskType = ""
  /**
   * False holds the ring while a reward request is pending; request callbacks, the animation end
   * or cancel, and a new float set it back to true.
   */
  private var continued = true
  var open = true
  /**
   * Hour string of the last permission prompt, so the prompt appears at most once per clock hour.
   */
  private var time = ""
  private val rewardListeners = HashMap<String, RewardTaskListener>()
  private val handlers = HashMap<String, Handler?>()
  private val timers = HashMap<String, TimeCount>()
  var up = true
  var detector = GestureDetector(this)


  /**
   * Progress shared by every timer: one unit per active tick, cleared on a reward or an item
   * click.
   */
  private var count = 0.0f


  /**
   * Keeps the first listener for a tag; later ones with the same tag are ignored until
   * removeListener.
   */
  fun addListener(tag: String, listener: RewardTaskListener) {
    if (!rewardListeners.containsKey(tag)) {
      rewardListeners[tag] = listener
    }
  }

  fun removeListener(tag: String) {
    rewardListeners.remove(tag)
  }

  fun init(application: Application) {
    application.registerActivityLifecycleCallbacks(this)
  }

  /**
   * Set by the permission dialog's agree button so the retry that follows skips the permission
   * check once.
   */
  private var agree = false

  /**
   * Needs overlay permission unless the user has just agreed in permissionTips; without it, a
   * prompt shows at most once per hour and the call returns. Otherwise it builds a float tagged
   * curTag whose views drive a 60 s TimeCount with 1 s steps, stored under that tag.
   */
  fun createReward(activity: Activity, curTag: String, taskType: String) {
    if(!open) return
    this.curTag = curTag
    this.taskType = taskType
    this.activity = activity
    if(!agree && !PermissionUtils.checkPermission(activity) && time == TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH")) {
      LogUtils.i("8888899999","不能频繁申请权限")
      return
    }else if(!agree && !PermissionUtils.checkPermission(activity)) {
      time = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH")
      permissionTips(activity)
      return
    }else if(agree) {
      agree = false
    }
    EasyFloat.with(activity)
      .setTag(curTag)
      .setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT, 50, -300)
      .setAnimator(null)
      .setShowPattern(ShowPattern.FOREGROUND)
      .setLayout(R.layout.news_main_timer) {
        fl = it?.findViewById(R.id.mainNews)
        timer = it?.findViewById(R.id.mainTimer)
        timerA = it?.findViewById(R.id.main_timer_a)
        timerTv = it?.findViewById(R.id.main_timer_tv)
        // Local to this float; clicks within 3000 ms of the last accepted one are ignored.
        var clickTime: Long = 0
        fl?.setOnClickListener { view ->
          if (System.currentTimeMillis() - clickTime > 3000) {
            clickTime = System.currentTimeMillis()
            try {
              val jsonObject = JSONObject()
              jsonObject.put("type", "task")
              for (listener in NewsApi.listeners) {
                listener.onNewsClick(view, jsonObject)
              }
              reset()
            } catch (e: java.lang.Exception) {
            } }
        }
        timerA?.addAnimatorListener(object : Animator.AnimatorListener {
          override fun onAnimationStart(animation: Animator) {
            timerTv?.visibility = View.VISIBLE
          }

          // Rewinds the animation and hides the award text so the next reward starts clean.
          override fun onAnimationEnd(animation: Animator) {
           continued = true
            timerTv?.visibility = View.GONE
            timerA?.progress = 0f
          }

          override fun onAnimationCancel(animation: Animator) {
            continued = true
          }

          override fun onAnimationRepeat(animation: Animator) {}
        })
        // The views are asserted non-null, so a layout missing any of these ids throws here.
        val timerCount = TimeCount(curTag, timer!!, fl!!, timerA!!, timerTv!!, 60 * 1000L, 1000L)
        timerCount.start()
        timers[curTag] = timerCount
        continued = true
        touchTime = System.currentTimeMillis()
      }
      .registerCallback {
        createResult { isCreated, msg, view ->
        }
        show {
        }
        hide {
        }
        dismiss {
        }
      }.show()
  }



  /**
   * Acts on the tag from the latest createReward.
   */
  fun showReward() {
    EasyFloat.show(curTag)

  }

  fun hideReward() {
    EasyFloat.hide(curTag)
  }

  /**
   * Returns false when no activity is recorded: none yet, or the recorded one was destroyed.
   */
  fun isShow(tag: String): Boolean {
    return activity?.run {
      EasyFloat.isShow(tag)
    } ?: false
  }

  /**
   * Dismisses the float for curTag, drops any queued handler callbacks, and cancels its timer so
   * ticking stops.
   */
  fun destroyReward(activity: Activity, curTag: String) {
    if(!open) return
    EasyFloat.dismiss(curTag)
    if(handlers.containsKey(curTag)){
      handlers[curTag]?.removeCallbacksAndMessages(null)
      handlers.remove(curTag)
    }
    if(timers.containsKey(curTag)){
      timers[curTag]?.cancel()
      timers.remove(curTag)
    }
  }

  private fun touch() {
    // Setting touchTime 7000 ms ahead keeps ticks active for 10 s: a touch at t=0 gives touchTime
    // 7000, and now minus 7000 stays below 3000 until t=10000.
    touchTime = System.currentTimeMillis() + 7000
    resetTipsKey()
  }

  fun reset() {
    taskType = ""
    count = 0.0f
  }

  fun continued() {
    continued = true
  }

  /**
   * Counts rewards per clock hour when Base.isMax is on. The stored value starts at default 1 and
   * rises each call; once it exceeds Base.max, the captcha shows and true is returned. With max 5,
   * calls one to five store 2 through 6, and the sixth reads 6 and shows the captcha.
   */
  fun count(): Boolean {
    if(!Base.isMax) return false
    tipsKey()
    return (SPUtils.getInstance().getInt(tipsKey, 1)).run {
      if (this > Base.max) {
        tips()
        true
      } else {
        SPUtils.getInstance().put(tipsKey, this + 1)
        false
      }
    }
  }

  private fun tipsKey(){
    // A new key each hour makes the count restart every hour.
    tipsKey = prefix + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd-HH")
  }

  private fun resetTipsKey(){
    SPUtils.getInstance().remove(tipsKey)
  }

  /**
   * Non-cancelable captcha; passing it removes the hourly counter so counting starts over.
   */
  private fun tips() {
    activity?.run {
      val dialogView = layoutInflater?.inflate(R.layout.news_main_tips_dialog, null)
      val dialog: AlertDialog = AlertDialog.Builder(this).setView(dialogView).show()
      dialog.setCancelable(false)
      dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      dialogView?.findViewById<Captcha>(R.id.news_main_tips)?.apply {
        setMode(Captcha.MODE_BAR)
        setCaptchaListener(object : Captcha.CaptchaListener {
          override fun onAccess(time: Long): String? {
            dialog.dismiss()
            SPUtils.getInstance().remove(tipsKey)
            return "验证通过,耗时" + time + "毫秒"
          }
          override fun onFailed(failCount: Int): String? {
            return "验证失败,已失败" + failCount + "次"
          }
          override fun onMaxFailed(): String? {
            return "验证失败,请稍等片刻"
          }
        })
      }
    }
  }

  class TimeCount   //millisInFuture：秒转换为毫秒countDownInterval:倒计时的间隔
  (tag: String, timer: CircleProgress, fl: FrameLayout, timerA: LottieAnimationView, timerTv: TextView, millisInFuture: Long,
  countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    val tag = tag

    val timer = timer
    val fl = fl
    val timerA = timerA
    val timerTv = timerTv
    //在倒计时的过程中不断调用的方法
    override fun onTick(millisUntilFinished: Long) {
      // Outside the activity window a tick neither fills the ring nor rewards.
      if (System.currentTimeMillis() - touchTime < expireTime) {
        if (timer.value < timer.maxValue) {
          // While continued is false a reward request is pending, so the ring holds.
          if(continued) {
            count++
            timer.value = count
          }
          tips = false
        } else {
          continued = false
          timer.reset()
          count = 0f
          for ((key, value) in rewardListeners) {
            if (key == curTag) {
              value.onRewardTaskCompleted(taskType, timerA, timerTv)
            }
          }
          readNewsTask(timerA, timerTv)
        }
  }else{
      if(!tips) {
        tips = true
      }
    }
  }

  // Restarting on finish turns the 60 s timer into endless 1 s ticks until destroyReward cancels
  // it.
  override fun onFinish() {
    start()
  }
}


  /**
   * On HTTP 200, shows the first award's count as +N, plays the animation, then bumps the hourly
   * counter; any server reply or failure resumes filling through continued.
   */
  fun readNewsTask(timerA: LottieAnimationView, timerTv: TextView) {
    if(!Base.isLogin) {
      ToastUtils.showShort("未登录无法获得金币奖励")
      return
    }
    Base.initAuth()
    val map = mapOf(Pair("sign", "sign"))
    HttpInstance.taskService(TaskService::class.java).readNewsTask(map)
      .enqueue(object : Callback<HttpResult<AwardList?>> {
      override fun onResponse(call: Call<HttpResult<AwardList?>>, response: Response<HttpResult<AwardList?>>) {
        LogUtils.i("TAG", "readNewsTask:${response.body()}")
        if (response.code() == 200) {
          val result = response.body()
          val list = result?.data
          if(list?.awardList != null && list.awardList?.size ?: 0 > 0) {
            val award: Award? = list.awardList?.get(0)
            timerTv.text = "+${award?.awardCount}"
            timerA.playAnimation()
          }
          count()
        }
        continued()
      }

      override fun onFailure(call: Call<HttpResult<AwardList?>>, t: Throwable) {
        LogUtils.e("TAG", "readNewsTask:${t.message}")
        continued()
      }

    })
  }


  override fun onActivityStarted(activity: Activity) {
    try {
      // Starting the ad activity counts as user activity and clears the hourly counter.
      if (AppActivity.getActivityClass().name == activity.javaClass.name) {
        touch()
      }
      // Any other screen starting closes the news float; exceptions from either check are
      // swallowed.
      if (RewardBaidu.activity != activity && AppActivity.getActivityClass().name != activity.javaClass.name) {
        this.activity?.let {
          destroyReward(it, NEWS)
        }
      }
    }catch (e:Exception){}
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
  }

  override fun onActivityResumed(activity: Activity) {}
  override fun onActivityPaused(activity: Activity) {

  }

  override fun onActivityStopped(activity: Activity) {

  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  /**
   * Drops the destroyed activity and its views so the singleton does not hold them; isShow then
   * reports false.
   */
  override fun onActivityDestroyed(activity: Activity) {
    if (activity == this.activity) {
      this.activity = null
      fl = null; timer = null; timerA = null; timerTv = null
    }
  }


  /**
   * Exit only closes the dialog; agree sets the flag and retries createReward with the stored tag
   * and type.
   */
  private fun permissionTips(activity: Activity) {
    val dialogView = activity.layoutInflater.inflate(R.layout.permission_tips, null)
    val dialog = AlertDialog.Builder(activity).setView(dialogView).show()
    dialog.setCancelable(false)
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val exit = dialogView.findViewById<TextView>(R.id.update_exit)
    val agree = dialogView.findViewById<TextView>(R.id.update_agree)
    exit.setOnClickListener {
      dialog.dismiss()
    }
    agree.setOnClickListener {
      dialog.dismiss()
      this.agree = true
      createReward(activity, curTag, taskType)
    }
  }

  /**
   * The empty default body makes overriding optional.
   */
  interface RewardTaskListener {
    fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {}
  }

  /**
   * An upward swipe longer than 300 px refreshes touchTime only when the previous fling was also
   * upward, or when there was none yet. up then records this fling's direction from velocityY.
   */
  override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
    if (e1 != null && e2 != null) {
      if(e1.y - e2.y > 300 && up) {
        touchTime = System.currentTimeMillis()
      }
      up = velocityY < 0
    }
    return super.onFling(e1, e2, velocityX, velocityY)
  }

}

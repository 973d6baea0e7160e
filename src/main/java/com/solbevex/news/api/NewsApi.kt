/*
 * Static entry points for host apps to set up and launch the news screen. init hands the
 * application to RewardBaidu, while max and show switch the reward feature on or off through Base
 * and RewardTask. open starts NewsActivity with Base's application context and does nothing when
 * that context is null. Listeners are kept in a list without duplicates.
 */
package com.solbevex.news.api

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.SPUtils
import com.solbevex.base.Base
import com.solbevex.news.NewsActivity
import com.solbevex.news.util.RewardBaidu
import com.solbevex.news.util.RewardTask
import kotlin.jvm.JvmStatic

/***************************************
 * 开放接口
 */

object NewsApi {

    var listeners = mutableListOf<NewsListener>()
    var newsId = ""
    var newsBarHeight = 0

    @JvmStatic
    fun init(application: Application) {
        RewardBaidu.init(application)
    }

    @JvmStatic
    fun add(listener: NewsListener) {
        if(!listeners.contains(listener)){
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun remove(listener: NewsListener) {
        listeners.remove(listener)
    }
    
    //设置奖励上限并开启奖励功能
    @JvmStatic
    fun max(max:Int){
        Base.setMax(max)
        Base.setMax(true)
    }

    @JvmStatic
    fun open() {
        // An empty title makes the call below fall back to the default title "实时新闻".
        open("北京市", "")
    }

    @JvmStatic
    fun open(city: String = "北京市", title: String?) {
        var context: Context? = Base.getApplication()
        if (title.isNullOrEmpty()){
            context?.let { NewsActivity.start(it, city, "实时新闻") }
        }
        else {
            if (context != null) {
                NewsActivity.start(context, city, title)
            }
        }
    }

    @JvmStatic
    fun newsBar(height: Int) {
        this.newsBarHeight = height
    }

    @JvmStatic
    fun show(show:Boolean){
        RewardTask.open = show
        // Hiding turns the reward flag off in Base, but showing again does not turn it back on, so
        // max must be called again.
        if(show == false){
            Base.setMax(false)
        }
    }

    @JvmStatic
    fun reset(){

        //清除初次显示tips的时间
        var sp = SPUtils.getInstance()
        // Removing this stored time makes the first-show tips count as not yet shown.
        sp.remove("tips-time")
        RewardTask.reset()
    }

    @JvmStatic
    fun newsId(newsId: String){
        this.newsId = newsId
    }
}

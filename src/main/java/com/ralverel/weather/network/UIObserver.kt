/*
 * Turns each NetResult an observed LiveData pushes into UI reactions: it shows or hides an
 * optional Loading and hands the outcome to the subclass's hooks. Subclasses must implement
 * success and error, while loading is an optional no-op hook.
 */
package com.ralverel.weather.network

import android.util.Log
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.gallevel.conference.ui_business.ui.Loading

/**
 * Describe: 封装网络请求状态
 */
abstract class UIObserver<T>(private val loading: Loading? = null) :
    Observer<NetResult<T>> {

    override fun onChanged(t: NetResult<T>?) {
        when (t) {
//      正在请求
            is NetLoading -> {
                Log.i("NetResult", "正在请求 UIObserver")
                loading?.show()
                loading()
            }
            //      请求成功
            is NetSuccess -> {
                Log.i("NetResult", "请求成功 UIObserver")
                loading?.hide()
                success(t.data)
                return
            }
            //      请求错误
            is NetError -> {
                Log.i("NetResult", "请求错误 ${t.msg} UIObserver")
                loading?.hide()

                // A 401 shows a re-login toast and navigates through ARouter to /app/main with
                // type=reLogin; error is still called afterwards.
                if(t.code==401){
                    ToastUtils.showShort("认证超时或过期，请重新登录")
                    ARouter.getInstance().build("/app/main")
                        .withString("type","reLogin")
                        .navigation()
                }

                error(t)
            }
        }

        // Only NetSuccess returns early, so a NetLoading or NetError still reaches this check, and
        // if its code equals NetCode.ok (200) the loading view is hidden and success receives its
        // data. A null result matches neither check and does nothing.
        if (t != null) {
            when (t.code) {
                NetCode.ok -> {
                  Log.i("NetResult", "请求成功 UIObserver")
                  loading?.hide()
                  success(t.data)
                }

            }
        }
    }

    /**
     * 请求成功
     */
    abstract fun success(result: T?)

    /**
     * 请求错误
     */
    abstract fun error(error: NetError)

    /**
     * 正在请求
     */
    open fun loading() {}

}

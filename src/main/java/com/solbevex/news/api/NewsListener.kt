package com.solbevex.news.api

import android.view.View
import com.solbevex.model.User
import org.json.JSONObject

/***************************************
 * 资讯的开放API监听，用于回调。
 */

interface NewsListener {

    /**
     * 点击回调监听
     * */
    fun onNewsClick(view: View, data: JSONObject){
    }

    /**
     * 错误回调监听
     * */
    fun onNewsError(code: Int, msg: String){
    }

    /**
     * 接收到当前登录的用户回调
     * */
    fun onNewsAuth(user: User){
    }


}

/*
 * Shows a web page in an AgentWeb view that fills the activity's root layout, with the route's
 * title text in the title bar. ARouter fills url and title, then initData builds AgentWeb and
 * loads url. The key and lifecycle overrides pass events on to AgentWeb, so the page pauses,
 * resumes and is destroyed with the activity, and it handles keys first.
 */
package com.gallevel.conference.ui_business.ui

import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.gallevel.conference.ui_business.R
import com.gallevel.conference.ui_business.databinding.UbActivityWebViewBinding
import com.gallevel.conference.ui_business.navigate.PageRoute
import com.gallevel.conference.ui_business.ui.mvvm.BaseActivity
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.gallevel.conference.ui_common.utils.ViewUtils

@Route(path = PageRoute.webview)
class WebViewActivity : BaseActivity<UbActivityWebViewBinding, BaseViewModel>() {
    /**
     * Left uninitialized when the Intent has no "url" extra, and then reading it in initData
     * throws UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var url: String;

    @Autowired
    lateinit var title: String;

    /**
     * Assigned only in initData, so the key and lifecycle overrides rely on initData having run
     * first.
     */
    lateinit var mAgentWeb: AgentWeb;

    override val uiViewModel: BaseViewModel = BaseViewModel()

    override fun layoutId(): Int = R.layout.ub_activity_web_view

    override fun initData() {
        tvCenterInTitle.setText(title)
        val web: WebLayout = WebLayout(this);
        // The page fills binding.root.
        mAgentWeb = AgentWeb.with(this@WebViewActivity)//传入Activity or Fragment
            .setAgentWebParent(binding.root as ViewGroup, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
            .useDefaultIndicator()// 使用默认进度条
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新， 指定控件ID则点击指定控件才刷新
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setWebLayout(web)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
            .interceptUnkownUrl()//拦截找不到相关页面的Scheme
            .createAgentWeb()// 创建AgentWeb
            .ready()
            .go(url);
        ViewUtils.setImmersionStateMode(this@WebViewActivity);

        Log.d("abcd", "$url")
    }

    /**
     * AgentWeb gets the key first, for example Back returning to the previous web page. Only keys
     * it does not consume reach the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mAgentWeb.handleKeyEvent(
                keyCode,
                event
            )
        ) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * The page is paused before the activity's own pause.
     */
    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause();
        super.onPause();
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume();
        super.onResume();
    }

    override fun onDestroy() {
        super.onDestroy();
        mAgentWeb.webLifeCycle.onDestroy();
    }
}

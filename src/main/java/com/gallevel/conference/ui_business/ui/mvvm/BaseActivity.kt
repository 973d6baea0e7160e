/*
 * Abstract base activity that inflates a subclass's data-binding layout inside a
 * ContentViewContainer, which supplies the toolbar and status bar, and exposes helpers for the
 * toolbar, empty/content switching, a loading dialog, toasts and EventBus messages. onCreate runs
 * a fixed sequence: injection, theme, optional full screen, content view, toolbar wiring, and
 * finally the subclass's initData. Subclasses supply layoutId, initData and uiViewModel, and may
 * override isFullScreen, showToolbar and onMessageEvent. Key-down events are forwarded to an
 * optional listener, and the font scale is capped when resources are read.
 */
package com.gallevel.conference.ui_business.ui.mvvm

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.gallevel.conference.ui_business.OnKeyEventListener
import com.gallevel.conference.ui_business.R
import com.gallevel.conference.ui_business.app.BaseApp
import com.gallevel.conference.ui_business.event.MsgEvent
import com.gallevel.conference.ui_business.ui.Loading
import com.gallevel.conference.ui_business.view.CommonToast
import com.gallevel.conference.ui_business.view.LoadingDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 描述：Activity基类
 */
abstract class BaseActivity<out BINDING_TYPE : ViewDataBinding, out VIEW_MODEL_TYPE : BaseViewModel> : AppCompatActivity(), Loading {
    /**
     * Assigned in configContentView during onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: @UnsafeVariance BINDING_TYPE
    abstract val uiViewModel: VIEW_MODEL_TYPE
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }
    /**
     * The first access, in configContentView, calls showToolbar(), so an override must not depend
     * on anything set up in initData.
     */
    protected val rootView: Lazy<ContentViewContainer> = lazy { createRootView() }
    //标题
    lateinit var toolbar: Toolbar
    lateinit var tvCenterInTitle: TextView
    lateinit var ivCenterInTitle: ImageView
    lateinit var tvRight1: TextView
    lateinit var ivRight1: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-null saved state means the activity is being recreated by the system; the app
        // relaunches its launch activity and kills its own process instead of restoring.
        if (null != savedInstanceState){
            //从保存的状态恢复时，直接重启应用进程
            val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            android.os.Process.killProcess(android.os.Process.myPid())
            return
        }
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        val appTheme = BaseApp.getInstance().appTheme
        // A theme id of zero or less leaves the theme from the manifest in place.
        if (appTheme > 0) {
            setTheme(appTheme)
        }
        // The window feature and flags are applied before configContentView calls setContentView,
        // because requestWindowFeature fails once content has been added.
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                    .FLAG_FULLSCREEN
            )
            hideVirtualKey()
        }
        configContentView()
        configToolBar()
        initData()
    }


    private fun hideVirtualKey() {
        // API levels 12 to 18 set the flag on the decor view; API 19 and above add the immersive
        // flag through the window attributes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            val decorView = this.window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            val params = window.attributes
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View
                    .SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window.attributes = params
        }
    }

    open fun isFullScreen() = false

    @LayoutRes
    abstract fun layoutId(): Int

    abstract fun initData()

    private fun configContentView() {
        // The layout is inflated without a parent and then placed in the container, whose own root
        // view becomes the activity content.
        binding = DataBindingUtil.inflate(layoutInflater, layoutId(), null, false)
        rootView.value.addContentView(binding.root)
        setContentView(rootView.value.rootView)
    }


    private fun createRootView(): ContentViewContainer {
        return ContentViewContainer(this, layoutInflater, showToolbar())
    }

    private fun configToolBar() {
        toolbar = rootView.value.toolbar.toolbar
        tvCenterInTitle = rootView.value.toolbar.tvCenter
        ivCenterInTitle = rootView.value.toolbar.ivCenter
        // The fields named as right-side views are bound to the toolbar's tvLeft4 and ivLeft4
        // views.
        tvRight1 = rootView.value.toolbar.tvLeft4
        ivRight1 = rootView.value.toolbar.ivLeft4
        toolbar.navigationIcon = resources.getDrawable(R.drawable.l_ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tvCenterInTitle.setTextColor(resources.getColor(R.color.black))
    }

    open fun showToolbar(): Boolean {
        return true
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setTitleVisible(visible: Int) {
        rootView.value.toolbar.visibility = visible
    }

    fun setToolbarBackground(res: Int) {
        rootView.value.setToolbarBackground(res)
    }

    fun setStatusBackgroundRes(res: Int) {
        rootView.value.setStatusBackgroundRes(res)
    }

    fun setStatusVisible(visible: Int) {
        rootView.value.setStatusVisible(visible)
    }

    fun showOthersContent() {
        rootView.value.showEmptyView()
    }

    fun showContent() {
        rootView.value.showContent()
    }

    fun showLoading() {
        loadingDialog.show()
    }

    fun dismissLoading() {
        loadingDialog.dismiss()
    }

    /**
     * The Loading interface methods delegate to the lazily created dialog.
     */
    override fun show() {
        showLoading()
    }

    override fun hide() {
        dismissLoading()
    }

    fun showToast(msg: String) {
        CommonToast.show(msg)
    }

    /**
     * 发送EventBus消息
     *
     * @param flag 消息标记
     */
    fun postMsg(flag: Int) {
        EventBus.getDefault().post(MsgEvent(flag))
    }

    /**
     * 发送EventBus消息，可以携带数据
     *
     * @param flag 消息标记
     * @param msg  携带数据
     */
    fun postMsg(flag: Int, msg: Any) {
        EventBus.getDefault().post(MsgEvent(flag, msg))
    }

    @Subscribe
    fun onMessage(event: MsgEvent) {
        // Events arriving after destruction are dropped; a null payload is passed on as Unit, so
        // onMessageEvent always gets a non-null value.
        if (isDestroyed) return
        onMessageEvent(event.flag, event.msgData ?: Unit)
    }

    /**
     * 处理接收到的消息
     *
     * @param flag 消息标记
     * @param data 附带数据
     */
    open fun onMessageEvent(flag: Int, data: Any) {}

    override fun onDestroy() {
        // Unregistering first stops further events; dismissLoading then closes the dialog, and it
        // creates the dialog if it was never shown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        dismissLoading()
    }

    var onKeyEventListener: OnKeyEventListener? = null

    /**
     * handleKey runs before the normal dispatch so the listener sees every key press; because the
     * results are ORed, any ACTION_DOWN reports true even when super returns false.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val result = handleKey(event)
        return super.dispatchKeyEvent(event) or result
    }

    private fun handleKey(event: KeyEvent?): Boolean {
        // A null event is reported as handled.
        if (event == null) return true
        return when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                LogUtils.e("key event is:" + event + " " + this.onKeyEventListener)
                this.onKeyEventListener?.dispatchKey(event)

                true
            }
            else -> {
                false
            }
        }
    }


    /**
     * Runs on every resource lookup. A font scale of 1.3 is cut to 1.1, while 0.85 is kept because
     * only the upper end is limited; a scale already at 1.1 still differs from 1.0, so the
     * configuration is updated again on each call.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration: Configuration = resources.getConfiguration()
        if (configuration != null && configuration.fontScale != 1.0f) {
            configuration.fontScale = configuration.fontScale.coerceAtMost(1.1f)
            resources.updateConfiguration(configuration, resources.getDisplayMetrics())
        }
        return resources
    }

}

/*
 * Provides a base for data-binding fragments that wraps each fragment's own layout in a shared
 * container with a status-bar spacer, a title toolbar and an empty-state frame. In onCreate the
 * subclass layout is inflated into that container, the toolbar views are looked up, initData runs
 * and the view model's toast LiveData is observed. onCreateView then returns the container's root.
 * System back and the toolbar arrow both lead to triggerBackEvent, and the fragment stays
 * subscribed to EventBus MsgEvents from onCreate until onDestroy.
 */
package com.gallevel.conference.ui_business.ui.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.gallevel.conference.ui_business.R
import com.gallevel.conference.ui_business.event.MsgEvent
import com.gallevel.conference.ui_business.ui.Loading
import com.gallevel.conference.ui_business.view.CommonToast
import com.gallevel.conference.ui_business.view.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseFragment<BINDING_TYPE : ViewDataBinding, VIEW_MODEL_TYPE : BaseViewModel> :
    Fragment(),
    Loading {

    lateinit var binding: BINDING_TYPE

    lateinit var toolbar: Toolbar
    lateinit var tvCenterInTitle: TextView
    lateinit var ivCenterInTitle: ImageView
    lateinit var tvRight: TextView

    var title: String = ""

    abstract val uiViewModel: VIEW_MODEL_TYPE

    /**
     * Created on the first show or dismiss call, using the activity attached at that moment.
     */
    private var loadingDialog = lazy {
        LoadingDialog(activity)
    }
    /**
     * Built on first access, which happens in onCreate through configContentView, and then shared
     * by onCreateView and every toolbar and status helper.
     */
    protected val rootView = lazy { createRootView() }

    abstract fun layoutId(): Int

    abstract fun initData()

    private fun createRootView(): ContentViewContainer {
        return ContentViewContainer(activity, layoutInflater, showToolbar())
    }

    open fun showToolbar():Boolean{
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy; EventBus delivers events to onMessage below.
        EventBus.getDefault().register(this)
        // Sets binding before initData runs and before onCreateView reads it.
        configContentView()
        configToolBar()
        initData()

        uiViewModel.apply {
            _toast.observe(this@BaseFragment) {
                // The blank check skips both the initial empty value and the reset below, so each
                // message is shown once.
                if (!it.isNullOrBlank()) {
                    showToast(it)
                    _toast.value = ""
                }
            }
        }
        // Bound to this fragment's lifecycle, so the callback is active only while the fragment is
        // at least started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this,object :OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                triggerBackEvent()
            }
        })
    }

    /**
     * Overridable hook for system back and the toolbar arrow; by default it navigates up or
     * finishes the activity.
     */
    open fun triggerBackEvent() {
        navigationBack()
    }


    private fun configContentView() {
        // Inflated without a parent; addContentView then attaches it to the container's content
        // frame.
        binding = DataBindingUtil.inflate(layoutInflater, layoutId(), null, false)
        rootView.value.addContentView(binding.root)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets binding expressions observe LiveData under this fragment's lifecycle.
        binding.lifecycleOwner = this
        return rootView.value.rootView
    }

    private fun configToolBar() {
        toolbar = rootView.value.toolbar.toolbar
        tvCenterInTitle = rootView.value.toolbar.tvCenter
        ivCenterInTitle = rootView.value.toolbar.ivCenter
        tvRight = rootView.value.toolbar.tvLeft4
        toolbar.apply {
            navigationIcon = resources.getDrawable(R.drawable.l_ic_back)
            setNavigationOnClickListener {
                // Goes through the activity's back dispatcher, so it reaches the callback
                // registered in onCreate.
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Expects a View visibility constant such as View.GONE and applies it to the whole title bar.
     */
    fun setTitleVisible(visible: Int) {
        rootView.value.toolbar.setVisibility(visible)
    }

    fun setToolbarBackground(@DrawableRes res: Int) {
        rootView.value.setToolbarBackground(res)
    }

    fun setStatusBackgroundRes(res:Int){
        rootView.value.setStatusBackgroundRes(res)
    }

    fun setStatusVisible(visible:Int){
        rootView.value.setStatusVisible(visible)
    }

    /**
     * Shows the empty-state frame and hides the content frame; showContent reverses this.
     */
    fun showOthersContent() {
        rootView.value.showEmptyView()
    }

    fun navigationBack() {
        try {
            // Nothing to navigate up to (the start destination): close the hosting activity
            if (!this.findNavController().navigateUp()) activity?.finish()
        } catch (e: IllegalStateException) {
            // No NavController for this fragment: close the hosting activity instead
            activity?.finish()
        }
    }

    fun showContent() {
        rootView.value.showContent()
    }

    fun showLoading() {
        loadingDialog.value.show()
    }

    fun dismissLoading() {
        loadingDialog.value.dismiss()
    }

    override fun show() {
        showLoading()
    }

    override fun hide() {
        dismissLoading()
    }

    fun showToast(msg: String) {
        CommonToast.show(msg)
    }

    open fun onMessageEvent(event: MsgEvent) {

    }

    fun postMsg(flag: Int) {
        EventBus.getDefault().post(MsgEvent(flag))
    }

    fun postMsg(flag: Int, msg: Any) {
        EventBus.getDefault().post(MsgEvent(flag, msg))
    }

    @Subscribe
    fun onMessage(event: MsgEvent) {
        // Events that arrive while the fragment is detached are dropped and never reach
        // onMessageEvent.
        if (isDetached) {
            return
        }
        onMessageEvent(event)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so that no MsgEvent is delivered during teardown.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // Closes the loading dialog in case it is still showing.
        dismissLoading()
    }
}

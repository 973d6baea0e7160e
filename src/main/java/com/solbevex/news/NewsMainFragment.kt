/*
 * Shows a tabbed news reader whose channel list comes from the server and is cached in shared
 * preferences for seven days, and runs a reading-reward timer while the fragment is visible.
 * Creating the view binds the views, sets up the pager adapter and tabs, and then loads channels;
 * a fresh cache entry or a successful response goes through initNewsChannelData, which fills the
 * shared names/editNames lists and the adapter. The channel editor overlay starts from those lists
 * and sends the user's new order to both the adapter and the server. Reward tasks start on resume
 * or show and stop on pause, hide or destroy; a finished timer asks the server for an award.
 */
package com.solbevex.news

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.solbevex.base.Base
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.news.api.NewsApi
import com.solbevex.news.model.Award
import com.solbevex.news.model.AwardList
import com.solbevex.news.model.NewsChannel
import com.solbevex.news.model.NewsChannelData
import com.solbevex.news.service.NewsService
import com.solbevex.news.service.TaskService
import com.solbevex.news.util.RewardTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NewsMainFragment : Fragment(), View.OnClickListener,RewardTask.RewardTaskListener,NetworkUtils.OnNetworkStatusChangedListener {
    val TAG = "NewsMainFragment"

    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    lateinit var chanelEdit: ImageView
    lateinit var flRoot:FrameLayout
    var channelView: NewsChannelEdit? = null
    lateinit var adapter: NewsFragmentAdapter
    /**
     * Default city; onCreate replaces it with the "city" argument when that is non-empty, and the
     * adapter and first tab label use it.
     */
    var city = "北京市"
    /**
     * Set only after channel data has been applied; it decides whether a failed request shows the
     * empty view and whether reconnecting triggers a new query.
     */
    var isInitNewsChannel = false
    lateinit var emptyView:ConstraintLayout
    lateinit var newsBar:View

    companion object {
        /**
         * Companion fields, so every instance shares them; setupTab reads names before this
         * instance's query finishes, so at that point it sees whatever an earlier load left there.
         */
        var names: List<NewsChannel> = ArrayList()
        var editNames: List<NewsChannel> = ArrayList()

        @JvmStatic
        fun newInstance(city:String): NewsMainFragment {
            val fragment = NewsMainFragment()
            val args = Bundle()
            args.putString("city",city)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(): NewsMainFragment {
            val fragment = NewsMainFragment()
            val args = Bundle()
            args.putString("city","北京市")
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The string template always yields a String, so the check below guards only against an
        // empty or missing argument bundle.
        val cityArg = arguments?.let { "${it.getString("city")}" }
        if (!cityArg.isNullOrEmpty()) {
            city = cityArg
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.news_main_fragment, container, false)
        // initView must run first because initNewsChannel uses viewPager and tabLayout; cleanCount
        // then removes reward counters stored one day earlier.
        initView(view)
        initNewsChannel()
        cleanCount()
        return view
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_news_chanel -> {
                newsChannelClicked()
            }
            R.id.news_empty_view->{
                // The empty view acts as a retry button, but only when a network connection
                // exists; otherwise a toast is shown.
                if (NetworkUtils.isConnected()) {
                    queryNewsChannel()
                } else {
                    ToastUtils.showShort("网络不可用")
                }
            }
        }
    }

    /**
     * Not a Fragment override, so the host must call it; it passes each event to the RewardTask
     * detector, if one exists, and to touch, and always returns false.
     */
    fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        RewardTask.detector?.onTouchEvent(ev)
        RewardTask.touch()
        return false
    }
    fun initView(v: View) {
        viewPager = v.findViewById(R.id.view_pager)
        tabLayout = v.findViewById(R.id.tabs)
        chanelEdit = v.findViewById(R.id.iv_news_chanel)
        chanelEdit.setOnClickListener(this)
        // TabLayout takes its tabs from the pager adapter, so later adapter.setList calls change
        // the visible tabs.
        tabLayout.setupWithViewPager(viewPager)
        flRoot = v.findViewById(R.id.fl_root)
        emptyView = v.findViewById(R.id.news_empty_view)
        emptyView.setOnClickListener(this)
        newsBar = v.findViewById(R.id.news_bar)
        // The bar is shown only when NewsApi reports a positive bar height.
        newsBar.visibility = if (NewsApi.newsBarHeight > 0)View.VISIBLE else View.GONE
    }



    private fun queryNewsChannel() {
        // A missing userId is generated once from the current millis plus "id", for example
        // "1700000000000id", and reused in later channel and edit calls.
        var imei = SPUtils.getInstance().getString("userId")
        if(imei.isNullOrEmpty()){
            SPUtils.getInstance().put("userId",System.currentTimeMillis().toString()+"id")
            imei = SPUtils.getInstance().getString("userId")
        }
        if(SPUtils.getInstance().contains("channel-data")){
            var cache = GsonUtils.fromJson<NewsChannelData>(SPUtils.getInstance().getString("channel-data"),NewsChannelData::class.java)
            // The cache stays valid for 604,800,000 ms (seven days) from its stored time; an
            // unparsable or older entry is removed, and the recursive call then takes the network
            // branch because the key is gone.
            if((cache != null) && ((System.currentTimeMillis() - cache.time) < 1000L * 60 * 60 *24 * 7)){
                initNewsChannelData(cache)
            }else{
                SPUtils.getInstance().remove("channel-data")
                queryNewsChannel()
            }
        }else{
            HttpInstance.newsService(NewsService::class.java).getNewsChannel(imei)
                .enqueue(object : Callback<HttpResult<NewsChannelData>> {
                    override fun onResponse(
                        call: Call<HttpResult<NewsChannelData>>,
                        response: Response<HttpResult<NewsChannelData>>
                    ) {
                        LogUtils.i(
                            TAG,
                            "${response.code()}\n${response.body()?.data}"
                        )
                        var data = response.body()?.data
                        // Only a body with non-null data is stamped with the current time, cached
                        // and applied; any other response leaves the UI unchanged.
                        if (response.body() != null && response.body()?.data != null) {
                            data?.time = System.currentTimeMillis()
                            SPUtils.getInstance().put("channel-data",GsonUtils.toJson(data))
                            initNewsChannelData(data!!)
                        }
                    }

                    override fun onFailure(call: Call<HttpResult<NewsChannelData>>, t: Throwable) {
                        LogUtils.i(TAG, "call:$call t:${t.message}")
                        // A failure after channels have loaded keeps the existing tabs, so the
                        // empty view appears only when nothing has loaded yet.
                        if(!isInitNewsChannel){
                            emptyView.visibility = View.VISIBLE
                        }
                    }
                })
        }
    }

    fun initNewsChannelData( data: NewsChannelData){
        // Both lists must be non-null, or the !! assertions throw; the tabs show myChannel, while
        // the editor also gets the full channel list.
        if(emptyView.visibility == View.VISIBLE)emptyView.visibility = View.GONE
        names = data.myChannel!!
        editNames = data.channel!!
        adapter.setList(data.myChannel)
        isInitNewsChannel = true
    }


    fun initNewsChannel() {
        adapter = NewsFragmentAdapter(childFragmentManager,city)
        viewPager.adapter = adapter
        setupTab()
        queryNewsChannel()
    }
    /**
     * One TextView is moved to whichever tab is selected, so only the selected tab has the custom
     * look.
     */
    private fun setupTab(){
        //首个标签使用自定义视图，选中标签时跟随切换
        val customTabView = LayoutInflater.from(context).inflate(R.layout.news_channel_tab, null)
        val currentTab = customTabView as TextView
        if(names.isNotEmpty()){
            // When the first channel's name matches that fixed label, the tab shows the city name
            // instead.
            if(TextUtils.equals("本地",names[0].name)){
                currentTab.text = city
            }else{
                currentTab.text = names[0].name
            }
            // getTabAt(0) returns null if the adapter has no pages yet, and then no custom view is
            // set.
            val initTab = tabLayout.getTabAt(0)
            initTab?.setCustomView(currentTab)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTab.text = tab?.text
                tab?.customView = currentTab
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clearing the custom view on unselect makes sure the shared TextView belongs to
                // at most one tab before the next one takes it.
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    private fun newsChannelClicked() {
        // The editor is built once, with the lists as they are at that moment; later clicks only
        // show it again and bring it to the front.
        if (channelView == null) {
            channelView = NewsChannelEdit(requireContext(), names,editNames)
            channelView!!.setOnChannelViewListener(object : NewsChannelEdit.OnChannelViewListener {
                override fun onViewClose(names: List<NewsChannel>) {
                   adapter.setList(names)
                    var body = ""
                    // Channel types are joined with commas, for example types 1, 5 and 9 give
                    // "1,5,9," and then "1,5,9" after the trim below; an empty list produces no
                    // trailing comma, so no request is sent.
                    names.forEach{
                        body += it.type.toString()+","
                    }
                    if(body.endsWith(",")){
                        body = body.substring(0,body.length-1)
                        val userId = SPUtils.getInstance().getString("userId")
                        HttpInstance.newsService(NewsService::class.java).editNewsChannel(userId,body).enqueue(object : Callback<HttpResult<Any>> {
                            override fun onResponse(call: Call<HttpResult<Any>>, response: Response<HttpResult<Any>>) {
                                LogUtils.i(TAG, "editNewsChannel:${response.body()}")
                            }

                            override fun onFailure(call: Call<HttpResult<Any>>, t: Throwable) {
                                LogUtils.e(TAG, "editNewsChannel:${t.message}")
                            }
                        })
                    }
                }

                override fun onSelectedChannel(channel: NewsChannel) {
                    // The tab position is looked up in the adapter's current list, which the
                    // editor may have reordered.
                    val index = adapter.names.indexOf(channel)
                 viewPager.currentItem = index
                }
            })
            flRoot.addView(channelView)
        } else {
            channelView?.visibility = View.VISIBLE
            channelView?.bringToFront()
        }
    }

    override fun onResume() {
        super.onResume()
        // The reward timer and no-network toast apply only while the fragment is shown; hidden
        // fragments wait for onHiddenChanged.
        if(!isHidden){
            createTask()
            if(!NetworkUtils.isConnected())ToastUtils.showShort("当前无网络连接，请稍后再试")
        }
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        // The root view takes focus so it receives key events, but the listener returns false and
        // never consumes them.
        view!!.setOnKeyListener { _, _, _ ->
            false
        }
        // Registered here and unregistered in onPause, so reconnect callbacks come only while the
        // fragment is resumed.
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Pausing passes false, so tips-time and RewardTask's state survive; destroying or hiding
        // passes true and clears both.
        destroyTask(false)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyTask(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            createTask()
            if(!NetworkUtils.isConnected())ToastUtils.showShort("当前无网络连接，请稍后再试")
        }else{
            destroyTask(true)
        }
    }

    fun createTask(){
        // Skipped when a NEWS reward is already showing, which keeps tips-time from being reset
        // and stops a second listener being added.
        if(!RewardTask.isShow(RewardTask.NEWS)) {
            SPUtils.getInstance().put("tips-time",System.currentTimeMillis())
            RewardTask.createReward(requireActivity(), RewardTask.NEWS,"read")
            RewardTask.addListener(RewardTask.NEWS,this)
        }
    }

    fun destroyTask(reset: Boolean){
        RewardTask.removeListener(RewardTask.NEWS)
        RewardTask.destroyReward(requireActivity(), RewardTask.NEWS)
        if(reset) {
            SPUtils.getInstance().remove("tips-time")
            RewardTask.reset()
        }
    }

    override fun onRewardTaskCompleted(type: String, timerA: LottieAnimationView, timerTv: TextView) {
        readNewsTask(timerA,timerTv)
    }

    fun readNewsTask(timerA: LottieAnimationView,timerTv: TextView){
        // Users who are not logged in get a toast and no request, and RewardTask.continued is not
        // called on this path.
        if(!Base.isLogin()){
            ToastUtils.showShort("未登录无法获得金币奖励")
            return
        }
        Base.initAuth()
        val json = mapOf<String,Any>("sign" to "sign")
        HttpInstance.taskService(TaskService::class.java).readNewsTask(json).enqueue(object :Callback<HttpResult<AwardList?>>{
            override fun onResponse(
                call: Call<HttpResult<AwardList?>>,
                response: Response<HttpResult<AwardList?>>
            ) {
                LogUtils.i(TAG,"readNewsTask:${response.body()}")
                // Only an HTTP 200 counts the read; the first award's count is shown, for example
                // "+10", and the animation plays only when the list has an award.
                if(response.code() == 200){
                    var award: Award? = null
                    val list:AwardList? = response.body()?.data
                    if(list !=null && list.awardList!=null && list.awardList.size > 0){
                        award = list.awardList.get(0)
                        timerTv?.let {
                            timerTv.text="+${award?.awardCount}"
                        }
                        timerA?.let {
                            timerA.playAnimation()
                        }
                    }
                    RewardTask.count()
                }
                // continued runs after every response and every failure, so the reward cycle
                // resumes whether or not an award was granted.
                RewardTask.continued()
            }

            override fun onFailure(call: Call<HttpResult<AwardList?>>, t: Throwable) {
                LogUtils.e(TAG,"readNewsTask:${t.message}")
                RewardTask.continued()
            }

        })
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // Reconnecting queries again only if no channel data has been applied yet.
        if(!isInitNewsChannel){
            queryNewsChannel()
        }
    }

    override fun onDisconnected() {
    }

    private fun cleanCount(){
        // The prefix uses the hour exactly 24 hours earlier in yyyy-MM-dd-HH form, so only keys
        // from that same hour one day back contain it and are removed.
        val prefix = RewardTask.prefix + TimeUtils.millis2String(System.currentTimeMillis() - 24*60*60* 1000,"yyyy-MM-dd-HH")
        val map = SPUtils.getInstance().all
        for ((key,_) in map){
            if(key.contains(prefix)){
                SPUtils.getInstance().remove(key)
            }
        }
    }
}

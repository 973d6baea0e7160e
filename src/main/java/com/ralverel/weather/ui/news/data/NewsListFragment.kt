/*
 * Shows one news channel as a paged list with pull-to-refresh and load-more, and can mix ad items
 * into each fetched page. initData wires the views and listeners and then calls refresh, so it has
 * to run before any other method. Each page passes through loadListAd, which may answer later
 * through OnLoadAdListener, before it reaches the adapter. isLoaded checks new items by title
 * against what the adapter already holds, so it has to run before that data is replaced. An update
 * banner reports how many items are new, and bus events restyle the empty view or reload the list.
 */
package com.ralverel.weather.ui.news.data

import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.gallevel.conference.ui_business.event.MsgEvent
import com.gallevel.conference.ui_business.navigate.Navigator
import com.gallevel.conference.ui_business.ui.mvvm.BaseFragment
import com.gallevel.conference.ui_common.utils.NetworkUtil
import com.gallevel.conference.ui_common.utils.ToastUtil
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.EventFlag
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.databinding.FragmentNews1Binding
import com.ralverel.weather.network.NetError
import com.ralverel.weather.network.UIObserver
import com.ralverel.weather.ui.news.News1Adapter
import com.ralverel.weather.ui.news.NewsViewModel
import com.ralverel.weather.ui.news.channel.ChannelBean
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NewsListFragment() : BaseFragment<FragmentNews1Binding, NewsViewModel>(),
    View.OnClickListener {
    val TAG = "NewsListFragment"

    private var mRecyclerView: RecyclerView? = null
    var adapter: News1Adapter? = null
    var refreshLayout: SmartRefreshLayout? = null
    /**
     * Built lazily with no synchronization, so it must first be read on the main thread, as
     * initData does.
     */
    override val uiViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<NewsViewModel>()
    }

    /**
     * Page size sent with every request; it is also the usual size of the list that loadListAd
     * splits with ads.
     */
    private val LIST_ITEM_COUNT = 20//每页列表item数

    /**
     * Starts at 0 and is only meaningful after refresh sets it to 1; loadMore raises it before
     * each request and lowers it again on error.
     */
    private var currentPage: Int = 0

    private var updateTv: TextView? = null

    private var header: ClassicsHeader? = null
    private var footer: ClassicsFooter? = null

    private var newsEmpty: ImageView? = null
    private var newsEmptyTips: TextView? = null

    /**
     * Slides the update banner up by its own height over 300 ms and then hides it; showUpdateView
     * schedules it 2 seconds after showing the banner.
     */
    var action = Runnable {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        animation.setDuration(300)
        updateTv!!.startAnimation(animation)
        updateTv!!.visibility = View.GONE
    }

    var channel: ChannelBean.Channel? = null

    /**
     * Sets the channel directly; when the fragment is built with the no-argument constructor,
     * initData reads the channel from the "channel" argument instead.
     */
    constructor(channel: ChannelBean.Channel) : this() {
        this.channel = channel
    }

    /**
     * 一定要在view初始化完成后再调用
     */
    override fun initData() {
        setStatusVisible(View.GONE)

        mRecyclerView = binding.rcNews
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        updateTv = binding.tvUpdate
        adapter = News1Adapter(activity, null)
        mRecyclerView?.adapter = adapter
        refreshLayout = binding.refreshlayout
        refreshLayout?.setEnableNestedScroll(true)
        header = binding.header
        footer = binding.footer
        header?.setFinishDuration(0)
        footer?.setFinishDuration(0)


        if (channel == null) {
            // The cast is to a non-null type, so a fragment with neither a constructor channel nor
            // a "channel" argument throws here.
            channel = arguments?.getSerializable("channel") as ChannelBean.Channel
        }
        // Opens the tapped item's journalismUrl together with the latest weather, the current
        // city's display address and the temperature from the view model.
        adapter?.setOnItemClickListener { _, _, position: Int ->
            val bean: NewsBean = this@NewsListFragment.adapter!!.getItem(position)
            Navigator.toNewsWebView(
                bean.journalismUrl,
                uiViewModel.getLastestWeatherInfo(),
                CurrentUser.currentCityInfo?.getDisplayAddress(),
                uiViewModel.getTemp()
            )
        }

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })

        // First load of page 1; the refresh layout's pull and load-more gestures reuse the same
        // refresh and loadMore paths.
        refresh()
    }


    /**
     * Replaces the whole list with page 1 of the channel.
     */
    fun refresh() {
        currentPage = 1
        uiViewModel.getNews(currentPage, LIST_ITEM_COUNT, channel?.type)
            .observe(this, object : UIObserver<List<NewsBean>?>() {
                override fun success(result: List<NewsBean>?) {
                    LogUtil.i("getNews --> channel:", "$channel  result:$result")
                    if (result != null && result.isNotEmpty()) {
                        //去除重复数据
                        val distinct = result.distinct()
                        // Counted against the adapter's old data before it is replaced. For
                        // example, 20 distinct results where 15 titles are already shown give
                        // newsSize 5, and the banner reads 5.
                        var newsSize = 0 // 更新条数
                        for (bean in distinct) {
                            if (!isLoaded(bean)) {
                                newsSize++
                            }
                        }
                        // The callback may arrive after the ad request finishes, so finishRefresh
                        // below can run before the new list is shown.
                        loadListAd(distinct, object : OnLoadAdListener {
                            override fun onLoadSuccess(data: List<NewsBean>?) {
                                showUpdateView(newsSize)
                                adapter?.setNewInstance(data as MutableList<NewsBean>?)
                            }

                        })
                    } else {
                        //数据为空的时候展示空布局 给空布局添加点击事件
                        adapter?.setEmptyView(R.layout.fragment_emptyview)
                        // An empty list set together with the empty layout shows that layout, and
                        // initEmptyListener then makes its image tappable.
                        adapter?.setNewInstance(ArrayList<NewsBean>())
                        initEmptyListener()
                    }
                    refreshLayout!!.finishRefresh()
                }

                override fun error(error: NetError) {
                    LogUtil.e("getNews --> channel:", "$channel  error:$error")
                    refreshLayout!!.finishRefresh()
                }

            })
    }

    //空布局监听事件
    internal fun initEmptyListener() {
        // A tap on the empty image goes to onClick, which reloads page 1.
        adapter?.emptyLayout?.findViewById<ImageView?>(R.id.news_empty)?.setOnClickListener(this)
    }

    //判断新闻是否刷新过  ad不用判断
    private fun refresh(news: NewsBean, data: List<NewsBean>?): Boolean {
        if (news.nad != null) {
            return false
        }
        if (data == null || data.isEmpty()) {
            return false
        }
        for (i in data.indices) {
            val newsItem = data[i]
            if (newsItem.id == null) {
                continue
            }
            if (TextUtils.equals(newsItem.id, news.id)) {
                return true
            }
        }
        return false
    }

    //列表是否已经加载过新闻
    internal fun isLoaded(news: NewsBean): Boolean {
        if (news.nad !=null){ //广告不进入判断
            return false
        }
        //此过滤方法必须在数据展示前进行，否则无法判断是否存在
        if (adapter!=null && adapter!!.data!=null){
            //adpter中有数据，遍历数组，比对相同数据，找到返回true，否则返回false；
            if (adapter?.data!!.size==0){
                return false
            }
            for (newsItem in adapter!!.data!!) {
                if (newsItem.title == null){
                    continue
                }
                if (TextUtils.equals(newsItem.title,news.title)){
                    return true
                }

            }

        }

        return false
    }

    /**
     * Pre-increments the page, so after refresh the first load-more asks for page 2.
     */
    private fun loadMore() {
        uiViewModel.getNews(++currentPage, LIST_ITEM_COUNT, channel?.type)
            .observe(this, object : UIObserver<List<NewsBean>?>() {
                override fun success(result: List<NewsBean>?) {
                    LogUtil.i("zzx_data", result.toString())
                    if (result != null && result.isNotEmpty()) {
                        val distinct = result.distinct()
                        loadListAd(distinct, object : OnLoadAdListener {
                            override fun onLoadSuccess(data: List<NewsBean>?) {

                                if (result != null) {
                                    val datas = ArrayList<NewsBean>()
                                    for (newsItem in data!!) {
                                        // Drops items whose titles are already in the list, ads
                                        // aside, so a page that overlaps the previous one adds
                                        // only its new items.
                                        if (!isLoaded(newsItem)) {
                                            datas.add(newsItem)
                                        }
                                    }
                                    adapter?.addData(datas)
                                }
                                refreshLayout!!.finishLoadMore()

                            }

                        })
                    } else {
                        // An empty or null page ends loading with a "no more data" toast, and
                        // currentPage keeps the raised value.
                        ToastUtil.showToast("没有更多数据")
                        LogUtil.e(TAG, "loadMore  getNews is null:" + result)
                        refreshLayout!!.finishLoadMore()
                    }
                }

                override fun error(error: NetError) {
                    LogUtil.e("zzx_data", error.toString())
                    // 失败的页下次重新请求
                    currentPage--
                    refreshLayout!!.finishLoadMore()
                }

            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.news_empty -> {
                refresh()
            }
        }
    }

    fun setRefreshEnable(enabled: Boolean) {
    }

    /**
     * Opening the pager jumps the list to the top without animation.
     */
    fun togglePager(isOpen: Boolean) {
        if (isOpen) {
            setRefreshEnable(false)
            scrollToFirst(false)
        } else {
            setRefreshEnable(true)
        }
    }

    fun scrollToFirst(isSmooth: Boolean) {
        //如果还未加载出来，则直接滚动到最前 会导致报错，这里进行处理 直接return
        if (mRecyclerView == null) {
            return
        }
        if (isSmooth) {
            mRecyclerView!!.smoothScrollToPosition(0)
        } else {
            mRecyclerView!!.scrollToPosition(0)
        }
    }

    fun stopScroll() {
        if (mRecyclerView != null) {
            mRecyclerView!!.stopScroll()
        }
    }

    fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    override fun layoutId(): Int {
        return R.layout.fragment_news1
    }

    override fun showToolbar(): Boolean {
        return false
    }

    /**
     * Replaces adapter data directly, with no dedup, ads or banner.
     */
    fun refresh(news: MutableList<NewsBean>?) {
        adapter?.setNewInstance(news)
    }

    /**
     * Appends directly with no title filtering; a null list throws.
     */
    fun loadMore(news: List<NewsBean>?) {
        adapter?.addData(news!!)
    }

    /**
     * Count 0 shows a "no new content" message, otherwise the count of updated items.
     */
    fun showUpdateView(count: Int) {
        LogUtil.i("zzx_s", "count" + count)
        updateTv!!.visibility = View.VISIBLE
        if (count == 0) {
            updateTv!!.text = "暂无新内容，请稍候再试"
        } else {
            updateTv!!.text = "已为您更新" + count + "条内容"
        }
        // Clearing the pending hide first means back-to-back refreshes restart the 2-second timer,
        // so an earlier hide does not end the new banner early.
        updateTv!!.removeCallbacks(action)
        updateTv!!.postDelayed(action, 2000)
    }

    /**
     * 列表广告
     */
    internal fun loadListAd(data: List<NewsBean>?, onLoadAdListener: OnLoadAdListener?) {
        // When list ads are off, the data is passed on unchanged and in the same call.
        val showAd: Boolean = uiViewModel.getShowMessageListAd()
        //不展示
        if (!showAd) {
            LogUtil.i("zzx_ad", "不展示广告")
            adapter!!.notifyDataSetChanged()
            if (onLoadAdListener != null) {
                onLoadAdListener.onLoadSuccess(data)
            }
            return
        }
        LogUtil.i("zzx_ad", "展示广告")
        //获取能展示广告的数量
        val expressNum = if (data!!.size < 10) {
            1
        } else if (data.size < 15) {
            2
        } else {
            3
        }
        // With no attached activity, no ad request is made and the listener is never called, so
        // the list is not updated.
        activity?.let {
            AdHelper.getExpressList(
                it, expressNum, "main-news",
                object : Listener {
                    override fun onLoaded(ads: List<Any>) {
                        val size = data.size
                        val newsWithAds = ArrayList<NewsBean>()
                        newsWithAds.addAll(data)
                        // 广告按固定间隔插入新闻列表
                        val interval = data.size / expressNum
                        var space = interval

                        for (ad in ads) {
                            newsWithAds.add(space, NewsBean(ad, NewsBean.ITEM_VIEW_TYPE_AD))
                            space += interval + 1
                        }
                        if (onLoadAdListener != null) {
                            onLoadAdListener.onLoadSuccess(newsWithAds)
                        }
                    }

                    // A failed ad request still delivers the plain news list, so loading continues
                    // without ads.
                    override fun onError(code: Int, msg: String) {
                        LogUtil.i("fldy", "广告加载失败$msg")
                        if (onLoadAdListener != null) {
                            onLoadAdListener.onLoadSuccess(data)
                        }
                    }
                })
        }
    }

    /**
     * Callback through which loadListAd hands back the list to show, with or without ads.
     */
    interface OnLoadAdListener {
        fun onLoadSuccess(data: List<NewsBean>?)
    }

    override fun onMessageEvent(event: MsgEvent) {
        when (event.flag) {
            EventFlag.netAvailable -> {
                // The empty layout's views are looked up again on each event, because the adapter
                // may have no empty layout yet or may have replaced it.
                newsEmpty = adapter?.emptyLayout?.findViewById<ImageView>(R.id.news_empty)
                newsEmptyTips = adapter?.emptyLayout?.findViewById<TextView>(R.id.news_empty_tips)
                // The empty view shows a tap-to-refresh hint when the network is up and a
                // no-network hint with a retry prompt when it is down.
                if (NetworkUtil.isNetAvailable()) {
                    newsEmpty?.setImageDrawable(resources.getDrawable(R.drawable.news_empty))
                    newsEmptyTips?.text = "暂无内容 点击刷新试试看看～"
                } else {
                    newsEmpty?.setImageDrawable(resources.getDrawable(R.drawable.news_empty_net))
                    newsEmptyTips?.text = "暂无网络 点击重试"
                }
            }

            EventFlag.addCityByName -> {
                // Only events whose payload is a CityInfo reload page 1.
                if (event.msgData is CityInfo) {
                    refresh()
                }
            }
        }
    }


}

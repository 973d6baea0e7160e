/*
 * Shows a paged, pull-to-refresh news list for one channel and city, fetching pages through
 * NewsService and mixing ad items into each batch before it reaches the adapter. newInstance
 * stores the channel and city in the arguments, onCreate reads them, and onCreateView finds the
 * views, wires the adapter and listeners, and starts the first refresh. refresh and loadMore both
 * advance the shared currentPage, send the same query map and pass the result through loadListAd,
 * which calls back with the news list plus ads. refresh replaces the adapter data and shows a
 * banner counting new titles, while loadMore appends only titles the adapter does not already
 * hold. An empty first response installs an empty view whose image taps back into refresh.
 */
package com.solbevex.news

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.base.HttpInstance
import com.solbevex.base.HttpResult
import com.solbevex.news.model.News
import com.solbevex.news.model.NewsChannel
import com.solbevex.news.service.NewsService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Implements View.OnClickListener so the image in the empty view can send taps to onClick.
 */
class NewsListFragment : Fragment(), View.OnClickListener {
    val TAG = "NewsListFragment"
    var channel: NewsChannel? = null
    /**
     * Shared page counter: each request increments it before sending, so the first request asks
     * for page 1.
     */
    var currentPage = 0
    var city: String? = null
    var recyclerView: RecyclerView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var updateTv: TextView? = null
    var header: ClassicsHeader? = null
    var footer: ClassicsFooter? = null
    var adapter: NewsListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A field is filled from the arguments only while it is still null, so a value already on
        // this instance is kept.
        arguments?.let {
            if (null == channel) {
                channel = it.getSerializable("channel") as NewsChannel
            }
            if (null == city) {
                city = it.getString("city")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v: View = inflater.inflate(R.layout.news_list_fragment, container, false)
        // initView must run before initData, because initData configures the views that initView
        // looks up.
        initView(v)
        initData()
        return v
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the empty view's image is registered, and a tap on it simply reloads.
            R.id.news_empty -> {
                refresh()
            }
        }
    }

    fun initView(v: View) {
        refreshLayout = v.findViewById(R.id.news_list_refresh)
        recyclerView = v.findViewById(R.id.news_list_rv)
        updateTv = v.findViewById(R.id.news_list_update)
        header = v.findViewById(R.id.news_list_header)
        footer = v.findViewById(R.id.news_list_footer)
    }

    fun initData() {

        recyclerView?.layoutManager = LinearLayoutManager(context)
        // With no attached activity the adapter stays null, and later adapter calls made through
        // ?. then do nothing.
        adapter = activity?.let { NewsListAdapter(it, ArrayList()) }
        recyclerView?.adapter = adapter

        refreshLayout?.setEnableNestedScroll(true)

        // A finish duration of 0 makes the header and footer close as soon as finishRefresh or
        // finishLoadMore is called.
        header?.setFinishDuration(0)
        footer?.setFinishDuration(0)


        // Reads the channel again when onCreate left it unset.
        if (null == channel) {
            channel = arguments?.getSerializable("channel") as NewsChannel
        }

        // Ad rows are also News objects, so the cast succeeds for every row; the detail screen is
        // started with the application context.
        adapter?.setOnItemClickListener { listAdapter, view, position ->
            val item = listAdapter.data[position] as News
            activity?.let {
                NewsDetailActivity.start(
                    it.applicationContext,
                    item.journalismUrl,
                    item.title
                )
            }

        }
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
        // Loads the first page as soon as the view is built.
        refresh()
    }


    fun refresh() {
        val map: MutableMap<String, String> = LinkedHashMap()
        // This also advances the shared counter, so after page 1 and one load-more (page 2), a
        // pull-to-refresh requests page 3.
        currentPage++
        map["page"] = currentPage.toString()
        map["rows"] = "10"
        // A null channel or city is sent as the text "null", because toString on a null receiver
        // returns that string.
        map["channeType"] = channel?.type.toString()
        map["city"] = city.toString()
        // Only channel type 18 adds the isRecommend flag.
        if (channel != null && channel!!.type == 18) {
            map["isRecommend"] = "1"
        }
        HttpInstance.newsService(NewsService::class.java).getNews(map)
            .enqueue(object : Callback<HttpResult<List<News>>> {
                override fun onResponse(call: Call<HttpResult<List<News>>>, response: Response<HttpResult<List<News>>>) {
                    LogUtils.d(
                        TAG,
                        "result:" + response.code() + response.body()?.data
                    )
                    var loaded = false
                    // The batch counts as loaded only when a body exists and its data list is
                    // non-empty.
                    if (response.body() != null && response.body()?.data != null && response.body()?.data!!.size > 0) {
                        loaded = true
                        // distinct removes duplicates within this batch, judged by News equality.
                        val list: List<News>? = response.body()?.let { it.data }?.distinct()


                        // Counted against the adapter's current rows, before they are replaced, so
                        // the banner reports titles that were not on screen.
                        val count: Int = list?.filter { !isLoaded(it) }?.size ?: 0


                        loadListAd(list, object : OnLoadAdListener {
                            override fun onLoadSuccess(data: List<News>?) {
                                showUpdateView(count)
                                // A refresh replaces the whole list, including any ads added
                                // earlier.
                                adapter?.setNewData(data?.toMutableList())
                            }
                        })
                    }


                    if (!loaded) {
                        // On an empty or failed body, the empty view is set and the list is
                        // cleared; any exception here is swallowed, but the toast is still shown.
                        try {
                            val emptyView: View? =
                                layoutInflater?.inflate(R.layout.news_list_empty, null)
                            adapter?.setEmptyView(emptyView!!)
                            adapter?.setNewData(ArrayList())
                            initEmptyListener()
                        } catch (e: Exception) {
                        }
                        ToastUtils.showShort("无新闻")
                    }
                    // Reached on every response, error status codes included, so the refresh
                    // spinner always stops.
                    refreshLayout?.finishRefresh()
                }

                override fun onFailure(call: Call<HttpResult<List<News>>>, t: Throwable) {
                    refreshLayout?.finishRefresh()
                    LogUtils.e(TAG, "result:" + t.message)
                }
            })
    }

    private fun initEmptyListener() {
        // emptyLayout holds the empty view set in refresh; without it there is nothing to listen
        // on.
        if (adapter != null && adapter!!.emptyLayout != null) {
            val emptyLay: FrameLayout = adapter!!.emptyLayout!!
            val emptyIv: ImageView? = emptyLay.findViewById(R.id.news_empty)
            emptyIv?.setOnClickListener(this)
        }
    }

    /**
     * A null item counts as already loaded, so the filters drop it. Otherwise titles are compared
     * with each adapter row, and rows whose id is null are never matched.
     */
    private fun isLoaded(news: News?): Boolean {
        if (null == news) {
            return true
        }
        if (adapter == null || adapter!!.data.isEmpty()) {
            return false
        } else {
            for (item in adapter!!.data) {
                if (item.id == null) {
                    continue
                }
                if (TextUtils.equals(item.title, news.title)) {
                    return true
                }
            }
        }
        return false

    }

    private fun loadMore() {
        val map: MutableMap<String, String> = LinkedHashMap()
        currentPage++
        map["page"] = currentPage.toString()
        map["rows"] = "10"
        map["channeType"] = channel?.type.toString()
        map["city"] = city.toString()
        HttpInstance.newsService(NewsService::class.java).getNews(map)
            .enqueue(object : Callback<HttpResult<List<News>>> {
                override fun onResponse(call: Call<HttpResult<List<News>>>, response: Response<HttpResult<List<News>>>) {
                    LogUtils.d(
                        TAG,
                        "result:" + response.code() + response.body()?.data
                    )
                    var loaded = false
                    if (response.body() != null && response.body()?.data != null && response.body()?.data!!.size > 0) {
                        loaded = true
                        val list: List<News>? = response.body()?.let { it.data }?.distinct()
                        // Drops titles already shown; an all-repeat page yields an empty list that
                        // still goes through loadListAd.
                        val noRepeat: List<News> = list?.filter { !isLoaded(it) } ?: ArrayList()
                        loadListAd(noRepeat, object : OnLoadAdListener {
                            override fun onLoadSuccess(data: List<News>?) {
                                if (data != null) {
                                    // Appends after the existing rows, so earlier ads stay in
                                    // place.
                                    adapter?.addData(data)
                                }
                            }

                        })
                    }
                    if (!loaded) {
                        // Shown when the page came back empty or without a body.
                        ToastUtils.showShort("没有更多数据")
                    }
                    refreshLayout?.finishLoadMore()
                }

                override fun onFailure(call: Call<HttpResult<List<News>>>, t: Throwable) {
                    // The page failed, so the next load-more asks for it again.
                    currentPage--
                    refreshLayout?.finishLoadMore()
                    LogUtils.e(TAG, "result:" + t.message)
                }
            })
    }


    /**
     * Shows how many new items arrived. Removing the pending hide before reposting it means
     * repeated refreshes restart the 2000 ms timer instead of stacking hides.
     */
    fun showUpdateView(count: Int) {
        updateTv!!.visibility = View.VISIBLE
        if (count == 0) {
            updateTv!!.text = "暂无新内容，请稍候再试"
        } else {
            updateTv!!.text = "已为您更新${count}条内容"
        }
        updateTv!!.removeCallbacks(action)
        updateTv!!.postDelayed(action, 2000)
    }

    /**
     * Slides the banner up by its own height over 300 ms; visibility is set to GONE right after
     * the animation starts.
     */
    var action =
        Runnable {
            val animation: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                -1f
            )
            //动画时间
            animation.duration = 300
            updateTv!!.startAnimation(animation)
            //设置为消失
            updateTv!!.visibility = View.GONE
        }

    /**
     * Inserts ad rows into a batch and reports the merged list through the listener; if there is
     * no activity, the listener is never called.
     */
    private fun loadListAd(
        data: List<News>?,
        onLoadAdListener: OnLoadAdListener?,
    ) {
        // The ad count depends on batch size: 8 items ask for 1 ad, 12 ask for 2, and 20 ask for
        // 3.
        val adCount = if (data?.size!! < 10) 1 else if (data.size < 15) 2 else 3
        activity?.let {
            AdHelper.getExpressList(it, adCount, "news-list-feed", object : Listener {
                // When ads fail, the unmodified batch is still delivered, so news appears without
                // ads.
                override fun onError(code: Int, msg: String) {
                    LogUtils.i("fldy", "广告加载失败$msg")
                    onLoadAdListener?.onLoadSuccess(data)
                }

                override fun onLoaded(ads: List<Any>) {
                    val all = ArrayList<News>()
                    all.addAll(data)
                    // With 12 news items and 2 ads, delta is 6: the first ad goes at index 6, and
                    // the next at 13, the end of the 13-row list. If fewer ads arrive, fewer rows
                    // are inserted.
                    val delta = (data.size / adCount)
                    var insertIndex = 0 + delta
                    // insert one ad after every `delta` news items
                    ads.forEach { ad ->
                        all.add(
                            insertIndex,
                            News(News.ITEM_VIEW_TYPE_AD, ad)
                        )
                        // The extra +1 accounts for the ad row just inserted, which shifts the
                        // following news items one place.
                        insertIndex += delta + 1
                    }
                    onLoadAdListener?.onLoadSuccess(all)
                }

            })
        }


    }



    companion object {

        @JvmStatic
        fun newInstance(channel: NewsChannel, city: String): NewsListFragment {
            val newsListFragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putSerializable("channel", channel)
            bundle.putString("city", city)
            newsListFragment.arguments = bundle
            return newsListFragment
        }
    }

    /**
     * Receives the batch after ad insertion, or unchanged when ads failed.
     */
    interface OnLoadAdListener {
        fun onLoadSuccess(data: List<News>?);
    }
}

/*
 * Shows a paged, pull-to-refresh list of Xb records in a RecyclerView, with ad entries mixed into
 * each page. Refresh and load-more each send a list request through XbService with the page index,
 * a page size of 10 and a fixed information type. Each reply is cut down to its distinct records,
 * checked by title against what the adapter already holds, and passed through loadListAd, which
 * inserts ads before the adapter is updated. After a refresh, a banner reports how many titles are
 * new and slides away after two seconds. An empty reply shows a tappable empty view that starts a
 * new refresh.
 */
package com.solbevex.xb

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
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
import com.solbevex.news.R
import com.solbevex.news.model.NewsChannel
import com.solbevex.xb.api.XbApi
import com.solbevex.xb.model.Xb
import com.solbevex.xb.model.XbList
import com.solbevex.xb.service.XbService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class XbListFragment : Fragment(), View.OnClickListener {

    val TAG = "NewsListFragment"
    var channel: NewsChannel? = null
    var refreshLayout: SmartRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var adapter: XbListAdapter? = null
    var updateTv: TextView? = null
    var header: ClassicsHeader? = null
    var footer: ClassicsFooter? = null
    /**
     * Zero-based page index of the last page asked for: refresh sets it to 0, loadMore raises it
     * before each request and lowers it again on failure or an empty reply.
     */
    var currentPage = 0
    var city: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument is read only while city is still null, so a value already set on the
        // instance is kept.
        arguments?.let {
            if (city == null) {
                city = it.getString("city");
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_xb_list, container, false)
        // initView must run first because initData reads the views it finds, and initData ends by
        // starting the first refresh.
        initView(view)
        initData()
        return view
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // This id belongs to the image in the empty layout, which gets this listener from
            // initEmptyListener.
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
        adapter = activity?.let { XbListAdapter(it, mutableListOf()) }
        recyclerView?.adapter = adapter
        refreshLayout?.setEnableNestedScroll(true)
        // A finish duration of 0 makes the header and footer close at once when finishRefresh or
        // finishLoadMore is called.
        header?.setFinishDuration(0)
        footer?.setFinishDuration(0)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as Xb
            // The detail screen is started with the application context, not the activity.
            activity?.let { activity ->
                XbDetailActivity.start(activity.applicationContext, data)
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
        refresh()
    }


    /**
     * Always asks for page 0 and replaces the whole list, so any pages added by loadMore are
     * dropped.
     */
    fun refresh() {
        val map = mutableMapOf<String, String>()
        map["current"] = "0"
        map["informationType"] = "10"
        map["size"] = "10"
        currentPage = 0
        HttpInstance.service(XbApi.url, XbService::class.java)?.apply {
            list(map)?.enqueue(object : Callback<HttpResult<XbList>> {
                override fun onResponse(
                    call: Call<HttpResult<XbList>>,
                    response: Response<HttpResult<XbList>>
                ) {
                    LogUtils.d(TAG, "result:${response.code()}${response.body()?.data}")
                    // Data is null when the body, its data or its records are missing or empty;
                    // otherwise it is the records with duplicates removed as Xb's equals defines
                    // them.
                    val data = if (response.body() == null) {
                        null
                    } else if (response.body()?.data == null) {
                        null
                    } else if (response.body()?.data!!.records.size > 0) {
                        response.body()?.data?.records!!.distinct()
                    } else {
                        null
                    }
                    // Counted before setNewData, so items are checked against the list shown
                    // before this refresh; for example, 10 records of which 3 titles are already
                    // shown give an update count of 7.
                    val updateCount = data?.count {
                        !isLoaded(it)
                    } ?: 0
                    data?.let {
                        loadListAd(data, object : OnLoadAdListener {
                            override fun onLoadSuccess(data: List<Xb>) {
                                showUpdateView(updateCount)
                                adapter?.setNewData(data.toMutableList())
                            }
                        })
                    } ?: kotlin.run {
                        // Any exception while building the empty view is swallowed, so the toast
                        // and finishRefresh below still run.
                        try {
                            val emptyView = layoutInflater?.inflate(R.layout.news_list_empty, null)
                            adapter?.setEmptyView(emptyView!!)
                            adapter?.setNewData(mutableListOf<Xb>())
                            // Must come after setEmptyView so that emptyLayout holds the image the
                            // listener is attached to.
                            initEmptyListener()
                        } catch (e: Exception) {

                        }

                        ToastUtils.showShort("无数据")
                    }
                    // Runs right after loadListAd returns, without waiting for its callback, so
                    // the spinner can close before the new list appears.
                    refreshLayout?.finishRefresh()
                }

                override fun onFailure(call: Call<HttpResult<XbList>>, t: Throwable) {
                    refreshLayout?.finishRefresh()
                    LogUtils.e(TAG, "result:${t.message}")
                }
            })
        }
    }

    private fun initEmptyListener() {
        adapter?.emptyLayout?.findViewById<ImageView?>(R.id.news_empty)?.setOnClickListener(this)
    }

    /**
     * A null item counts as loaded, so it is skipped. Otherwise it is loaded only if an adapter
     * item with a non-null id has the same title; with no adapter or an empty list it is not
     * loaded.
     */
    private fun isLoaded(xb: Xb?): Boolean {
        if (xb == null) {
            return true
        }

        adapter?.data?.apply {
            if (this.size == 0) {
                return false
            } else
                for (data in this) {
                    if (data.id != null && TextUtils.equals(data.title, xb.title)) {
                        return true
                    }
                }
            return false
        }
        return false
    }

    private fun loadMore() {
        val map = mutableMapOf<String, String>()
        // The page index is raised before the request, so a failed or empty reply must lower it
        // again.
        map["current"] = "${++currentPage}"
        map["informationType"] = "10"
        map["size"] = "10"
        HttpInstance.service(XbApi.url, XbService::class.java)?.apply {
            list(map)?.enqueue(object : Callback<HttpResult<XbList>> {
                override fun onResponse(
                    call: Call<HttpResult<XbList>>,
                    response: Response<HttpResult<XbList>>
                ) {
                    LogUtils.d(TAG, "result:${response.code()}${response.body()?.data}")
                    val data = if (response.body() == null) {
                        null
                    } else if (response.body()?.data == null) {
                        null
                    } else if (response.body()?.data!!.records.size > 0) {
                        response.body()?.data?.records!!.distinct()
                    } else {
                        null
                    }

                    data?.let {
                        val loadItems = mutableListOf<Xb>()
                        // Only items whose titles are not already in the adapter are appended; if
                        // all repeat, loadItems is empty but still goes through loadListAd.
                        for (item in data) {
                            if (!isLoaded(item)) {
                                loadItems.add(item)
                            }
                        }

                        loadListAd(loadItems, object : OnLoadAdListener {
                            override fun onLoadSuccess(data: List<Xb>) {
                                data?.let {
                                    adapter?.addData(it)
                                }

                            }
                        })

                    } ?: kotlin.run {
                        // No data: the next load-more asks for this page again.
                        currentPage--
                        ToastUtils.showShort("没有更多数据")
                    }

                    refreshLayout?.finishLoadMore()
                }

                override fun onFailure(call: Call<HttpResult<XbList>>, t: Throwable) {
                    currentPage--
                    refreshLayout?.finishLoadMore()
                    LogUtils.e(TAG, "result:${t.message}")
                }
            })
        }
    }


    /**
     * removeCallbacks cancels a hide still pending from an earlier call, so a fresh count always
     * stays visible for the full two seconds.
     */
    fun showUpdateView(count: Int) {
        updateTv!!.visibility = View.VISIBLE
        if (count == 0) {
            updateTv!!.text = "暂无新内容，请稍候再试"
        } else {
            updateTv!!.text = "已为您更新${count}条内容"
        }

        updateTv!!.removeCallbacks(action)
        updateTv!!.postDelayed(action, 2 * 1000)
    }

    /**
     * Slides the banner up by its own height over 300 ms and sets it to GONE.
     */
    var action = Runnable {
        val animation: TranslateAnimation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f
            )
        animation.duration = 300
        updateTv!!.startAnimation(animation)
        updateTv!!.visibility = View.GONE
    }


    interface OnLoadAdListener {
        fun onLoadSuccess(data: List<Xb>)
    }

    /**
     * If the fragment has no activity, no ads are requested and the listener is never called, so
     * the list is left unchanged.
     */
    private fun loadListAd(data: List<Xb>, onLoadAdListener: OnLoadAdListener?) {
        // One ad for fewer than 10 items, two for 10 to 14, three for 15 or more.
        val adCount = if (data.size < 10) 1 else if (data.size < 15) 2 else 3
        activity?.let { activity ->
            AdHelper.getExpressList(activity, adCount, "xb-list-feed", object : Listener {
                override fun onLoaded(ads: List<Any>) {
                    // Ads are spaced every size items, and index moves by size + 1 to allow for
                    // the ad just added. With 20 items, adCount is 3 and size is 6, so ads go in
                    // at positions 6, 13 and 20.
                    val size = data.size / adCount
                    val newData = mutableListOf<Xb>()
                    newData.addAll(data)
                    var index = size
                    for (ad in ads) {
                        newData.add(index, Xb(1).also { it.ad = ad })
                        index += (size + 1)
                    }

                    onLoadAdListener?.onLoadSuccess(newData)
                }

                // When ads fail, the listener still gets the original list, so the page is shown
                // without ads.
                override fun onError(code: Int, msg: String) {
                    LogUtils.i("fldy", "广告加载失败$msg");
                    onLoadAdListener?.onLoadSuccess(data)
                }
            })
        }
    }

    /**
     * The city is passed through the fragment arguments so onCreate can read it back.
     */
    companion object {
        @JvmStatic
        fun newInstance(city: String) =
            XbListFragment().apply {
                arguments = Bundle().apply {
                    putString("city", city)
                }
            }
    }
}

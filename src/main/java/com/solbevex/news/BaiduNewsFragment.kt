/*
 * Shows a tabbed news pager. It builds a fixed channel list and hands it, with the city, to
 * NewsFragmentAdapter for the ViewPager. A TabLayout follows the pager, and one shared TextView
 * moves to whichever tab is selected. City and news-bar visibility come from the arguments written
 * by newInstance and read in onCreate, so both are set before onCreateView calls initView and then
 * initChannel. While the fragment is resumed or shown, it asks RewardBaidu for a NEWS task and
 * stores a "tips-time" timestamp; hiding or destroying it tears the task down and clears that
 * timestamp.
 */
package com.solbevex.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.solbevex.news.adapter.NewsFragmentAdapter
import com.solbevex.news.api.NewsApi
import com.solbevex.news.model.Channel
import com.solbevex.news.util.RewardBaidu

class BaiduNewsFragment : Fragment() {
    /**
     * Default city, replaced in onCreate when the arguments carry a "city" key.
     */
    var city: String = "北京"
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var emptyView: ConstraintLayout
    lateinit var newsBar: View
    lateinit var adapter: NewsFragmentAdapter
    /**
     * Read once at construction: true only when NewsApi.newsBarHeight is positive, unless a
     * "showBar" argument overrides it.
     */
    var showBar: Boolean = NewsApi.newsBarHeight > 0
    /**
     * Filled by initChannel and kept by the fragment instance, so a recreated view reuses the same
     * list.
     */
    var channels: MutableList<Channel> = ArrayList()

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment BaiduNewsFragment.
         */
        @JvmStatic
        fun newInstance(city: String, showBar: Boolean): BaiduNewsFragment {
            // Values travel in the arguments Bundle, which the system restores when it recreates
            // the fragment, unlike plain fields.
            return BaiduNewsFragment().apply {
                arguments = Bundle().apply {
                    putString("city", city)
                    putBoolean("showBar", showBar)
                }
            }
        }

        @JvmStatic
        fun newInstance(): BaiduNewsFragment {
            // Uses the same defaults as the field initialisers.
            return BaiduNewsFragment().apply {
                arguments = Bundle().apply {
                    putString("city", "北京")
                    putBoolean("showBar", NewsApi.newsBarHeight > 0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("city")) {
                city = it.getString("city").toString()
            }
            if (it.containsKey("showBar")) {
                showBar = it.getBoolean("showBar")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // initView must run before initChannel, because initChannel assigns the adapter to
        // viewPager and uses tabLayout.
        return inflater.inflate(R.layout.fragment_baidu_news, container, false).also {
            initView(it)
            initChannel()

        }
    }


    override fun onResume() {
        super.onResume()
        // A hidden fragment does not start its task here; onHiddenChanged starts it when the
        // fragment is shown.
        if (!isHidden) {
            createTask()
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("当前无网络连接，请稍后再试")
            }
        }

        // Makes the root view focusable so it can receive key events; the listener returns false,
        // so no key is consumed.
        view!!.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, _, _ ->
                false
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also clears "tips-time" and calls RewardBaidu.reset.
        destroyTask(true)
    }
    /**
     * Fires on show/hide transactions rather than resume/pause, so it repeats the onResume and
     * onDestroy work for fragments switched by hiding.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            createTask()
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("当前无网络连接，请稍后再试")
            }
        } else {
            destroyTask(true)
        }
    }

    fun createTask() {
        // Skips creation while RewardBaidu.isShow reports the NEWS task, so repeated resume or
        // show calls neither stack tasks nor refresh the timestamp.
        if (!RewardBaidu.isShow(RewardBaidu.NEWS)) {
            SPUtils.getInstance().put("tips-time", System.currentTimeMillis())
            RewardBaidu.createReward(requireActivity(), RewardBaidu.NEWS, "read")
        }
    }
    fun destroyTask(reset :Boolean) {
        // The listener is removed before the reward is destroyed.
        RewardBaidu.removeListener(RewardBaidu.NEWS)
        RewardBaidu.destroyReward(requireActivity(), RewardBaidu.NEWS)
        // With false, the timestamp and RewardBaidu state are kept; every call in this file passes
        // true.
        if(reset){
            SPUtils.getInstance().remove("tips-time")
            RewardBaidu.reset()
        }
    }
    fun initView(v: View) {
        viewPager = v.findViewById(R.id.view_pager)
        tabLayout = v.findViewById(R.id.tabs)
        // Once linked, the TabLayout rebuilds its tabs from the pager adapter's page titles when
        // initChannel sets the adapter.
        tabLayout.setupWithViewPager(viewPager)
        emptyView = v.findViewById(R.id.news_empty_view)
        newsBar = v.findViewById(R.id.news_bar)

        // Applies the showBar value taken from the arguments.
        show(showBar)
    }
    fun show(flag: Boolean) {
        newsBar.visibility = if (flag) View.VISIBLE else View.GONE
    }


    fun initChannel() {
        // Guards against adding the channels twice when the view is recreated for the same
        // fragment instance.
        if (channels.isEmpty()) {
            // List order sets tab order; the first entry becomes the initially selected tab.
            channels.add(Channel(1080, "本地"))
            channels.add(Channel(1022, "推荐"))
            channels.add(Channel(1002, "体育"))
            channels.add(Channel(1001, "娱乐"))
            channels.add(Channel(1057, "视频"))
            channels.add(Channel(1006, "财经"))
            channels.add(Channel(1007, "汽车"))
            channels.add(Channel(1035, "生活"))
            channels.add(Channel(1042, "母婴"))
            channels.add(Channel(1062, "小品"))
            channels.add(Channel(1058, "音乐"))
            channels.add(Channel(1025, "搞笑"))
            channels.add(Channel(1060, "影视"))
            channels.add(Channel(1064, "观天下"))
            channels.add(Channel(1063, "社会"))
        }
        // childFragmentManager makes the page fragments children of this fragment.
        adapter = NewsFragmentAdapter(childFragmentManager, city, channels)
        viewPager.adapter = adapter
        // Must come after the adapter is set, since the tabs exist only once the pager has an
        // adapter.
        setupTab();
    }

    private fun setupTab() {
        //新建一个view，对应tab的customView
        val inflater = LayoutInflater.from(context)
        // A single TextView is shared by all tabs and moved to the selected one; inflating with a
        // null root is enough for a tab's custom view.
        val tabView = inflater.inflate(R.layout.news_channel_tab, null) as TextView
        if (channels.isNotEmpty()) {
            tabView.text = channels[0].name
            // Tab 0 is already selected before the listener is added, so onTabSelected never fires
            // for it and its custom view is set here.
            tabLayout.getTabAt(0)?.setCustomView(tabView)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // For example, choosing the third tab first detaches tabView from the old tab in
                // onTabUnselected, then copies the third tab's text into it and attaches it here.
                tabView.text = tab.text
                tab.customView = tabView
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Detaching frees tabView for the next selected tab and returns this tab to its
                // default title view.
                tab.customView = null;
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    /**
     * Not an override: the host calls it. It feeds the event to RewardBaidu.detector when that is
     * set and returns false, leaving the event unconsumed.
     */
    fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        RewardBaidu.detector?.onTouchEvent(ev)
        return false
    }
}

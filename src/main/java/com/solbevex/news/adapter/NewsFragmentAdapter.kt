package com.solbevex.news.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solbevex.news.NewsFragment
import com.solbevex.news.model.Channel

/***************************************
 * 资讯列表Fragment的适配器.
 */
class NewsFragmentAdapter : FragmentPagerAdapter {

    val TAG: String = "NewsFragmentAdapter"

    var channels: MutableList<Channel> = ArrayList()
    var fragments: MutableMap<String, NewsFragment> = mutableMapOf()
    var city: String? = null

    constructor(fm: FragmentManager): super(fm)

    constructor(fm: FragmentManager, city: String?, channels: List<Channel>): this(fm) {
        // 城市需在创建 Fragment 之前设置
        this.city = city
        if (channels.isNotEmpty()) {
            setList(channels)
        }
    }

    constructor(fm: FragmentManager, city: String): this(fm) {
        this.channels = java.util.ArrayList<Channel>()
        this.city = city
    }

    override fun getCount(): Int {
        return channels.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var channel = channels.get(position)
        var subName = channel.name
        subName = if (subName == null) {
            ""
        } else {
            // Names over 15 characters are cut to 15 plus "...", e.g. a 20-character name shows as
            // 18 characters.
            if(subName.length > 15) {
                subName.substring(0, 15) + "..."
            }
            else {
                subName
            }
        }
        return subName
    }

    /**
     * FragmentPagerAdapter tags its fragments by this id, so each channel id keeps its own page.
     */
    override fun getItemId(position: Int): Long {
        return channels.get(position).id
    }

    override fun getItem(position: Int): NewsFragment {
        var channel = channels.get(position)
        var fragment = fragments.get(key(channel)) as NewsFragment
        return fragment
    }

    /**
     * A page's fragment moves to its channel's new position, and the page of a dropped channel goes.
     */
    override fun getItemPosition(`object`: Any): Int {
        val index = channels.indexOfFirst { fragments[key(it)] === `object` }
        return if (index < 0) POSITION_NONE else index
    }

    fun key(channel: Channel): String {
        return channel.id.toString()
    }

    /**
     * Channels also in datas are first dropped from the old list (by Channel equality), so only
     * channels that disappear lose their cached fragment and kept ones reuse theirs.
     */
    fun setList(datas: List<Channel>) {
        this.channels.removeAll(datas)
        for (i in this.channels.indices) {
            fragments.remove(key(this.channels[i]))
        }
        channels.clear()
        channels.addAll(datas)
        for (i in this.channels.indices) {
            var channel = this.channels[i]
            // A fragment is created only for ids not yet in the map, so getItem finds one for every
            // current channel.
            if (!fragments.containsKey(key(channel))) {
                var fragment: NewsFragment = NewsFragment.newInstance(channel, city.toString())
                fragments.put(key(channel), fragment)
            }
        }
        // Notify only after the map matches channels, because getItem reads fragments from it by
        // id.
        notifyDataSetChanged()
    }
}

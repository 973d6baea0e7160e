/*
 * Pager adapter that maps a list of NewsChannel entries to NewsListFragment pages, with each
 * fragment cached under the channel's sort value. setList replaces the channel list, drops cached
 * fragments of channels that are gone, creates fragments for new keys and then notifies the pager.
 * getItem only looks fragments up, so setList must run before the pager asks for pages.
 */
package com.solbevex.news

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ralverel.weather.ui.news.channel.ChannelBean
import com.ralverel.weather.ui.news.data.NewsListFragment
import com.solbevex.news.model.NewsChannel

class NewsFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    val TAG: String = "NewsFragmentAdapter"
    var names: MutableList<NewsChannel> = mutableListOf()
    var fragments: MutableMap<String,NewsListFragment> = mutableMapOf<String,NewsListFragment>()
    var city: String? = null

    constructor(fm: FragmentManager, city: String) : this(fm) {
        this.names = mutableListOf()
        this.city = city
    }
    override fun getCount(): Int {
        return names.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val s = names[position].name?:""
        // A null name gives an empty title, and names longer than 15 characters are cut; a
        // 20-character name shows its first 15 plus three dots.
        return if(s.length > 15) s.substring(0,15) + "..." else s
    }

    override fun getItemId(position: Int): Long {
        // FragmentPagerAdapter tags pages by this id and reuses a fragment already in the manager,
        // so channels with the same type share a page.
        return names[position].type.toLong()
    }

    override fun getItem(position: Int): NewsListFragment {
        val channel = names[position]
        // A key with no cached fragment makes this cast throw.
        return fragments[key(channel)] as NewsListFragment
    }

    fun key(channel: NewsChannel): String {
        return channel.sort.toString()
    }

    fun setList(datas: List<NewsChannel>) {
        // With old channels A, B, C and new B, D, this leaves A and C, whose fragments are
        // removed; B keeps its fragment and only D gets a new one.
        names.removeAll(datas)
        for (index in 0..names.size-1){
            val channel = names[index]
            fragments.remove(key(channel))
        }
        names.clear()
        names.addAll(datas)

        for (index in 0..names.size-1) {
            val channel = names[index]
            // Channels that share a sort value share one fragment.
            if (!fragments.containsKey(key(channel))) {
                // The app's list finds the city itself (current or saved city).
                val fragment = NewsListFragment(ChannelBean.Channel().apply { name = channel.name; type = channel.type; sort = channel.sort })
                fragments[key(channel)] = fragment
            }
        }

        notifyDataSetChanged()
    }

}

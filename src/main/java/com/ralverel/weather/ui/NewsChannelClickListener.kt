/*
 * Reacts to the channel editor. On close, it rebuilds the fragment's pager adapter from
 * MainFragment.names and passes the joined channel types to uiViewModel.editNewsChannel, whose
 * result NewsChannelCloseObserver logs. On selection, it moves the view pager to the matching
 * channel.
 */
package com.ralverel.weather.ui

import com.ralverel.weather.ui.news.channel.ChannelBean
import com.ralverel.weather.ui.widget.ChannelView
import com.solbevex.news.model.Channel

class NewsChannelClickListener internal constructor(internal val fragment: MainFragment) :
    ChannelView.OnChannelViewListener {
    override fun onViewClose() {
        // The adapter must already be set when the editor closes, or the !! throws.
        fragment.adapter!!.setList(MainFragment.names.map { Channel(it.type.toLong(), it.name) })
        // Joins the types with commas, so types 1, 5 and 9 give "1,5,9," before trimming.
        var texts = ""
        for (c in MainFragment.names) {
            texts += "${c.type},"
        }
        // With no names the string stays empty, and neither trimming nor the edit request happens.
        if (!texts.endsWith(",")) {
            return
        }
        // 去掉末尾多余的逗号
        texts = texts.substring(0, texts.length - 1)
        // The fragment is the lifecycle owner, so the observer stops receiving when the fragment
        // is destroyed.
        fragment.uiViewModel.editNewsChannel(texts)
            .observe(fragment, NewsChannelCloseObserver(this@NewsChannelClickListener))
    }

    override fun onSelectedChannel(channel: ChannelBean.Channel) {
        // The adapter's Long ids are compared to the Int type. When no channel matches, -1 is
        // passed to the pager.
        val position = fragment.adapter!!.channels.indexOfFirst { it.id.toInt() == channel.type }
        fragment.binding.viewPager.setCurrentItem(position)
    }
}

/*
 * Supplies one NewsListFragment page per news channel to a ViewPager. Fragments are kept in a map
 * keyed by the channel's sort value, so setList can swap in a new channel list while reusing the
 * fragments of channels that stay. names holds the current channel order, and getCount, getItem,
 * getItemId and getPageTitle all index into it. getItemPosition makes the pager re-query every
 * page after each update.
 */
package com.ralverel.weather.ui.news;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralverel.weather.ui.news.channel.ChannelBean.Channel;
import com.ralverel.weather.ui.news.data.NewsListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsContentFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Keyed by the channel's sort value as a string, so two channels with the same sort share one
     * fragment.
     */
    private Map<String, NewsListFragment> fragmentMap;

    private List<Channel> names;

    private String city;

    public NewsContentFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);

        this.fragmentMap = new HashMap<>();
        this.names = new ArrayList<>();
    }

    public NewsContentFragmentAdapter(@NonNull FragmentManager fm, String city) {
        super(fm);
        this.city=city;
        this.fragmentMap = new HashMap<>();
        this.names = new ArrayList<>();
    }

    public void setList(List<Channel> channels) {
        // 删除无效的Fragment（即不在新的Channel列表里）
        names.removeAll(channels);
        for (int i = 0; i < names.size(); ++i) {
            Channel need2remove = names.get(i);
            fragmentMap.remove(key(need2remove));
        }
        // 更新Channel并添加新的Fragment（即存在于新的Channel列表，但是不在已有的Fragment列表里）
        names.clear();
        names.addAll(channels);
        for (int i = 0; i < names.size(); ++i) {
            Channel channel = names.get(i);
            // Channels already keyed in the map keep their fragment and its state; only new ones
            // get a fragment, which receives the channel both through its constructor and as the
            // "channel" argument.
            if (!fragmentMap.containsKey(key(channel))) {
                NewsListFragment f = new NewsListFragment(channel);
                Bundle bundle = new Bundle();
                bundle.putSerializable("channel",channel);
                f.setArguments(bundle);
                fragmentMap.put(key(channel), f);
            }
        }
        notifyDataSetChanged();
    }

    public void refreshNews(){
        for (NewsListFragment fragment : fragmentMap.values()) {
            fragment.refresh();
        }
    }

    public List<Channel> getNames() {
        return names;
    }

    @NonNull
    @Override
    public NewsListFragment getItem(int position) {
        Channel channel = names.get(position);
        return fragmentMap.get(key(channel));
    }

    @Override
    public long getItemId(int position) {
        // The channel type is the item id FragmentPagerAdapter uses to tag and find existing
        // fragments.
        return names.get(position).getType();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name = names.get(position).getName();
        // A null name becomes empty, and a name over 15 characters is cut to 15 plus "...", so a
        // 20-character name shows as 18 characters.
        if (name == null) {
            name = "";
        } else if (name.length() > 15) {
            name = name.substring(0, 15) + "...";
        }
        return name;
    }

    private String key(Channel channel) {
        return String.valueOf(channel.getSort());
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages
        // rather than keep fragments at outdated positions after setList.
        return POSITION_NONE;
    }
}

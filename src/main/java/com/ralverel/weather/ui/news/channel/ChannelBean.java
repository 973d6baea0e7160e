/*
 * Holds the news channels in two lists, both starting empty. sort() orders each list in place by
 * its sort number and skips a list set to null. Channel is Serializable as well, so the whole bean
 * can be serialized with its lists.
 */
package com.ralverel.weather.ui.news.channel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新闻频道：用户已选的 myChannel 与可选的 channel。
 */
public class ChannelBean implements Serializable {

    private List<Channel> myChannel = new ArrayList<>();
    private List<Channel> channel = new ArrayList<>();

    public List<Channel> getMyChannel() {
        return myChannel;
    }

    public void setMyChannel(List<Channel> myChannel) {
        this.myChannel = myChannel;
    }

    public List<Channel> getChannel() {
        return channel;
    }

    public void setChannel(List<Channel> channel) {
        this.channel = channel;
    }

    /** 两个列表按 sort 升序排列 */
    public void sort() {
        // Collections.sort is stable, so channels with equal sort values keep their order.
        // Integer.compare avoids the overflow that subtracting the two values could hit.
        if (myChannel != null) Collections.sort(myChannel, (a, b) -> Integer.compare(a.sort, b.sort));
        if (channel != null) Collections.sort(channel, (a, b) -> Integer.compare(a.sort, b.sort));
    }

    public static class Channel implements Serializable {
        private String name;
        /** 新闻列表请求的 channeType */
        private int type;
        /**
         * Ordering key for sort(); lower values come first.
         */
        private int sort;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        @Override
        public String toString() {
            // Lists all three fields, handy when logging a channel list.
            return "Channel{name='" + name + "', type=" + type + ", sort=" + sort + "}";
        }
    }
}

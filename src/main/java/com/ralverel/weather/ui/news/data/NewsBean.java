/*
 * Holds one feed item, either an article or an ad object kept in nad, and tells a multi-type list
 * which layout to use through getItemType. Equality and hashing rest only on title and nad, so id,
 * time and images play no part in matching items. Ads carry an explicit type from the two-argument
 * constructor, while articles derive theirs from their image count.
 */
package com.ralverel.weather.ui.news.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;
import java.util.Objects;

public class NewsBean implements MultiItemEntity {

    public static final int ITEM_VIEW_TYPE_NORMAL = 0;          // 普通的新闻
    public static final int ITEM_VIEW_TYPE_AD = 1;              // 广告
    public static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;    // 小图广告
    public static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;
    public static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;    // 大图广告
    public static final int ITEM_VIEW_TYPE_VIDEO = 4;           //视频
    public static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;    //竖图
    public static final int ITEM_VIEW_TYPE_VIDEO_VERTICAL = 6;
    public static final int ITEM_VIEW_TYPE_NORMAL_1PIC = 7;     //单图新闻

    /**
     * Consulted by getItemType only when nad is non-null; the no-argument constructor leaves it at
     * 0.
     */
    private int type;
    private String title;
    private List<String> imgList;
    private String source;   //文章来源
    /**
     * Defaults to an empty string, so getJournalismUrl returns "" rather than null until it is
     * set.
     */
    private String journalismUrl = "";
    private Object nad;    //广告
    /**
     * Kept apart from type and not read by getItemType.
     */
    private int mtype;
    private long time;
    private String id;

    public NewsBean() {
    }

    public NewsBean(Object nad, int type) {
        this.nad = nad;
        this.type = type;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getJournalismUrl() {
        return journalismUrl;
    }

    public void setJournalismUrl(String journalismUrl) {
        this.journalismUrl = journalismUrl;
    }

    public Object getNad() {
        return nad;
    }

    public void setNad(Object nad) {
        this.nad = nad;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "NewsBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", imgList=" + imgList +
                ", source='" + source + '\'' +
                ", journalismUrl='" + journalismUrl + '\'' +
                ", nad=" + nad +
                ", mtype=" + mtype +
                ", time=" + time +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsBean newsBean = (NewsBean) o;
        // Two beans with the same title and both nad null are equal even when their id, time,
        // source or images differ. hashCode uses the same two fields to stay consistent with this.
        return Objects.equals(title, newsBean.title) && Objects.equals(nad, newsBean.nad);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, nad);
    }

    @Override
    public int getItemType() {
        int itemType;
        // An article with exactly one image gets the single-picture layout (7). One with zero,
        // several or null images falls through to 0. An ad keeps its own type, so NewsBean(ad, 3)
        // returns 3 even with one image.
        if (nad == null && imgList != null && imgList.size() == 1) {
            return ITEM_VIEW_TYPE_NORMAL_1PIC;
        }

        if (nad == null) {
            itemType = ITEM_VIEW_TYPE_NORMAL;
        } else {
            itemType = type;
        }
        return itemType;
    }
}

/*
 * An article list entry that may carry an ad in place of an article. Its item type lets a
 * multi-type list adapter pick a layout, and its equality depends on title and ad only.
 */
package com.solbevex.xb.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import java.util.Objects

/**
 * 小报文章实体。
 * 考虑了添加广告的情况
 * 支持序列化。
 */
class Xb(

    var coverImgType : Int,

    var id: String = "",
    var title: String = "",
    var coverImg: String = "",
    var resType: Int = 1,
    var browseNum: Int = 0,
    var tagList: List<String> = arrayListOf(),
    var updateTime: Long = 0,
    var createTime: Long = 0,
    var topUpdateTime: Long = 0,
    var expiredTime: Long = 0,
    var pubTime: Long = 0,
    var isTop: Int = 1,
    var informationType: Int = 1

) : MultiItemEntity,
    Serializable {

    companion object {
        val ITEM_VIEW_TYPE_NORMAL = 0
        val ITEM_VIEW_TYPE_AD = 1

        val ITEM_VIEW_TYPE_NORMAL_1PIC = 7
    }

    var ad: Any? = null


    /**
     * Identity returns true through super.equals. Otherwise the objects are equal only when they
     * share a class and both title and ad match, so id and timestamps are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (super.equals(other))
            return true
        if (other == null)
            return false

        if (this.javaClass != other.javaClass)
            return false

        val xb = other as Xb

        return (Objects.equals(title, xb.title)
                && Objects.equals(ad, xb.ad))
    }

    override fun hashCode(): Int {
        return Objects.hash(title, ad)
    }

    /**
     * A non-null ad gives 1; otherwise the type is 7, the single-picture normal layout.
     */
    override val itemType: Int get() {
        return if (ad != null) {
            ITEM_VIEW_TYPE_AD
        } else {
            ITEM_VIEW_TYPE_NORMAL_1PIC
        }
    }

}

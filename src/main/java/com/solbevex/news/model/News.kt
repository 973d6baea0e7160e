/*
 * A feed entry for a multi-type list adapter, where itemType chooses the row layout. Equality and
 * hashing use only title and ad, so two entries that differ only in id or url are treated as the
 * same item.
 */
package com.solbevex.news.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.Objects

/***************************************
 * 资讯数据对象
 */

class News constructor(
    var type: Int,
    var ad: Any?,
    var title: String = "",
    var imgList: List<String> = ArrayList(),
    var source: String = "",
    var journalismUrl: String = "",
    var mtype: Int = 0,
    var time: Long = 0,
    var id: String = ""
): MultiItemEntity {

    companion object {
        val ITEM_VIEW_TYPE_NORMAL = 0
        val ITEM_VIEW_TYPE_NORMAL_1PIC = 7
        val ITEM_VIEW_TYPE_AD = 1
    }

    override fun equals(other: Any?): Boolean {
        if (super.equals(other)) {
            return true
        }

        if (other == null || this.javaClass != other.javaClass) {
            return false
        }

        val news = other as News
        return this.title == news.title && this.ad == news.ad
    }

    override fun hashCode(): Int {
        return Objects.hash(title, ad)
    }

    override val itemType: Int get() {
        // Example: a non-ad item with one image gives 7, a non-ad item with three images gives 0,
        // and an ad gives its own type field.
        if (ad == null && imgList != null && imgList.size == 1) {
            return ITEM_VIEW_TYPE_NORMAL_1PIC
        }

        return if (ad == null) ITEM_VIEW_TYPE_NORMAL else type
    }
}

/*
 * Binds a list of Xb items to two row layouts. Ordinary rows show a title, a line with the publish
 * time and view count, and a cover image. Ad rows fill their container with a feed ad through
 * AdHelper. The layout for each row is picked by its view type, matched against the two types
 * registered in init.
 */
package com.solbevex.xb

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.image.ImageLoader
import com.solbevex.news.R
import com.solbevex.xb.model.Xb

import java.lang.ref.WeakReference

/**
 * 福利线报列表：单图资讯行和信息流广告行
 */
class XbListAdapter(
    activity: Activity,
    data: MutableList<Xb>,
) : BaseMultiItemQuickAdapter<Xb, BaseViewHolder>(data) {
    val TAG: String = "XbListAdapter"
    /**
     * Held weakly so the adapter does not keep the activity alive; once it is gone, ad rows are
     * left unfilled.
     */
    var mActivity: WeakReference<Activity> = WeakReference(activity)

    init {
        addItemType(Xb.ITEM_VIEW_TYPE_NORMAL_1PIC, R.layout.xb_item)
        addItemType(Xb.ITEM_VIEW_TYPE_AD, R.layout.news_item_ad)
    }

    override fun convert(holder: BaseViewHolder, item: Xb) {
        if (holder.itemViewType == Xb.ITEM_VIEW_TYPE_AD) {
            val container: ConstraintLayout = holder.getView(R.id.iv_listitem_express)
            val activity = mActivity.get() ?: return
            // item.ad must be non-null on ad rows, or this throws.
            AdHelper.showExpress(activity, "xb-list-feed", item.ad!!, container, object : Listener {
                override fun onError(code: Int, msg: String) {
                    LogUtils.e(TAG, "code:$code msg:$msg")
                }
            })
        } else {
            holder.getView<TextView>(R.id.xb_title).text = item.title
            holder.getView<TextView>(R.id.xb_info).text =
                "${TimeUtils.millis2String(item.pubTime, "MM-dd HH:mm")}  ${item.browseNum}人浏览"
            ImageLoader.load(item.coverImg, holder.getView<ImageView>(R.id.xb_image), R.mipmap.news_loading)
        }
    }
}

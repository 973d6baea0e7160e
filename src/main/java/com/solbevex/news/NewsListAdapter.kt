/*
 * RecyclerView adapter that binds News items to one of three layouts chosen by item type:
 * multi-image news, single-image news and ad. convert fills the title, source and images through
 * ImageLoader, or passes ad items to AdHelper.showExpress with the list's ad slot name. The
 * activity is held through a weak reference, so the adapter alone does not keep it alive.
 */
package com.solbevex.news

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solbevex.ad.AdHelper
import com.solbevex.ad.Listener
import com.solbevex.image.ImageLoader
import com.solbevex.news.model.News

import java.lang.ref.WeakReference

import kotlin.math.min

class NewsListAdapter(
    activity: Activity,
    data: MutableList<News>,
) : BaseMultiItemQuickAdapter<News, BaseViewHolder>(data) {
    val TAG: String = "NewsListAdapter"
    var mActivity: WeakReference<Activity>? = null
    init {
        mActivity = WeakReference(activity)
        // Each News item type must be one of these three registered types to get a layout.
        addItemType(News.ITEM_VIEW_TYPE_NORMAL, R.layout.news_item)
        addItemType(News.ITEM_VIEW_TYPE_NORMAL_1PIC, R.layout.news_item_1pic)
        addItemType(News.ITEM_VIEW_TYPE_AD, R.layout.news_item_ad)
    }


    override fun convert(holder: BaseViewHolder, item: News) {
        if (holder.itemViewType == News.ITEM_VIEW_TYPE_NORMAL) {//新闻多图样式
            val tvTitle: TextView = holder.getView(R.id.news_content_tv)
            val tvSource: TextView = holder.getView(R.id.news_source_tv)
            val iv1: ImageView = holder.getView(R.id.news_iv1)
            val iv2: ImageView = holder.getView(R.id.news_iv2)
            val iv3: ImageView = holder.getView(R.id.news_iv3)
            // Recycled holders may still show images from an earlier item, so all three images are
            // hidden before the current ones are shown again.
            iv1.visibility = View.GONE
            iv2.visibility = View.GONE
            iv3.visibility = View.GONE
            val ivs = listOf<ImageView>(iv1,iv2,iv3)
            tvTitle.text = item.title
            tvSource.text = item.source
            item.imgList?.let { imgList ->
                for (index in 0..((min(imgList.size,ivs.size)-1))) {
                    ivs[index].visibility = View.VISIBLE
                    ImageLoader.load(imgList[index],ivs[index],R.mipmap.news_loading)
                }
            }
        }else if (holder.itemViewType == News.ITEM_VIEW_TYPE_NORMAL_1PIC) {
            val tvTitle: TextView = holder.getView(R.id.news_content_tv)
            val tvSource: TextView = holder.getView(R.id.news_source_tv)
            val iv1: ImageView = holder.getView(R.id.news_iv1)
            tvTitle.text = item.title
            tvSource.text = item.source
            // Only the first image is used, and a null list leaves the image view untouched.
            item.imgList?.let { imgList ->
                ImageLoader.load(imgList[0],iv1,R.mipmap.news_loading)
            }
        }
        else { //广告
            var container: ConstraintLayout = holder.getView(R.id.iv_listitem_express)
            // This needs the activity still alive and a non-null ad on the item, otherwise the
            // non-null assertions throw. Errors are only logged and exposure is ignored.
            AdHelper.showExpress(mActivity?.get()!!,"news-list-feed",item.ad!!,container,object : Listener{
                override fun onError(code: Int, msg: String) {
                    LogUtils.e(TAG,"code:$code msg:$msg")
                }

                override fun onExposed() {
                }
            })
        }
    }
}

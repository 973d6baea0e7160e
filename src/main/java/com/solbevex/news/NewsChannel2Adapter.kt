/*
 * Binds NewsChannel items in a BaseQuickAdapter list. Each row shows the item's name with a "+"
 * prefix in grey, with its delete icon hidden. setEditMode stores a flag that isEditMode reads
 * back.
 */
package com.solbevex.news

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solbevex.news.model.NewsChannel

class NewsChannel2Adapter(layoutId: Int, data: MutableList<NewsChannel>) :
    BaseQuickAdapter<NewsChannel, BaseViewHolder>(layoutId, data) {

    private var isEditMode: Boolean = false

    /**
     * notifyDataSetChanged rebinds every row, so a mode change is redrawn at once.
     */
    fun setEditMode(editMode: Boolean) {
        isEditMode = editMode
        notifyDataSetChanged()
    }



    fun isEditMode(): Boolean {
        return isEditMode
    }

    override fun convert(holder: BaseViewHolder, item: NewsChannel) {
        val tvName = holder.getView<TextView>(R.id.tv_channel_name)
        val ivDel = holder.getView<ImageView>(R.id.iv_delete)
        // For example, an item whose name is "体育" shows as "+ 体育".
        tvName.text = "+ ${item.name}"
        tvName.setTextColor(Color.parseColor("#999999"))
        ivDel.visibility = View.GONE
    }
}

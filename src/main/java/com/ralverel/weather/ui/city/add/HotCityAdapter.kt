/*
 * Shows each hot city's name, or the province when the city is null, and greys out entries already
 * in the user's list.
 */
package com.ralverel.weather.ui.city.add

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo

class HotCityAdapter(layoutId: Int, list: MutableList<CityInfo>) :
    BaseQuickAdapter<CityInfo, BaseViewHolder>(layoutId, list) {
    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        holder.setText(R.id.tv_name, item.city ?: item.provinces)

        // Both branches set the colour and the pressed state, because a reused holder would
        // otherwise keep the previous item's look.
        if (item.inMyCityList) {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#FFA6A6A6"))
            holder.getView<TextView>(R.id.tv_name).isPressed = true
        } else {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#333333"))
            holder.getView<TextView>(R.id.tv_name).isPressed = false
        }
    }
}

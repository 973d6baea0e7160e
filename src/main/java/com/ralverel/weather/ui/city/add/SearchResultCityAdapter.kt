/*
 * Shows each result as district, city and province, joined by full-width commas.
 */
package com.ralverel.weather.ui.city.add

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo

class SearchResultCityAdapter(layoutId: Int) : BaseQuickAdapter<CityInfo, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        val cityString = "${item.city}，${item.provinces}"
        // Leaves out the district when it is empty or equal to the city, so a city-level entry
        // shows only "city，province".
        holder.setText(
            R.id.tv_name, if (item.district.isNotEmpty() && item.city != item.district)
                "${item.district}，$cityString"
            else cityString
        )
    }
}

/*
 * Fills one city-list row from a CityInfo: a display address, the temperature with a degree
 * suffix, the condition text and an icon that WeatherConverter picks from a day/night flag and the
 * weather type. The day/night flag comes from SPTools. The location marker shows only on the row
 * at adapter position 0, and only when that city is local.
 */
package com.ralverel.weather.ui.city

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralverel.weather.R
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.data.sp.SPTools
import me.zhouzhuo.WeatherConverter

class CityListAdapter(layoutId: Int, list: MutableList<CityInfo>, val spTools: SPTools) :
    BaseQuickAdapter<CityInfo, BaseViewHolder>(layoutId, list) {
    private val weatherMap = WeatherConverter()
    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        holder.setText(R.id.tv_name, address(item))
        holder.setText(R.id.tv_temp, "${item.temp}° C")
        holder.setText(R.id.tv_condition, item.weather)
        val dayOrNight = dayOrNight(spTools, item)
        holder.setImageResource(
            R.id.iv_condition,
            weatherMap.convert(dayOrNight!!, item.weatherType)
        )
        holder.setVisible(R.id.iv_location, holder.adapterPosition == 0 && item.isLocal())

        // 移动事件只有定位城市会被拦截
        holder.itemView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return if (event?.action == MotionEvent.ACTION_MOVE) {
                    item.isLocal()
                } else {
                    true
                }
            }
        })


    }

    /**
     * Picks the first available source: with formattedAddress "Main St" and district "D" it gives
     * "D Main St". Without it, city "A" with district "B" gives "A B", and it gives just the city
     * when district is empty or equal to it. Otherwise it falls back to provinces.
     */
    private fun address(city: CityInfo): String? {
        return if (!TextUtils.isEmpty(city.formattedAddress)) {
            city.district + " " + city.formattedAddress
        } else if (!TextUtils.isEmpty(city.city)) {
            if (city.city == city.district || TextUtils.isEmpty(city.district)) {
                city.city
            } else {
                city.city + " " + city.district
            }
        } else {
            city.provinces
        }
    }

    /**
     * Local cities use the single-argument dayOrNight call. Other cities compare SPTools' current
     * time against that city's own sunrise and sunset times.
     */
    private fun dayOrNight(spTools: SPTools?, city: CityInfo): Boolean? {
        return if (city.isLocal()) {
            spTools?.dayOrNight("")
        } else {
            spTools?.dayOrNight(spTools.currentTime(), city?.sunupTime, city?.sunsetTime)
        }
    }
}

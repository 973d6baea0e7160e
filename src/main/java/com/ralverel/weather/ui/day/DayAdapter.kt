/*
 * A pager adapter over a fixed list of day fragments, with a separately assigned list of tab
 * titles.
 */
package com.ralverel.weather.ui.day

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class DayAdapter(private val fm: FragmentManager, private val data: ArrayList<Fragment>) : FragmentPagerAdapter(fm) {
     var titles: ArrayList<String> = ArrayList()
    override fun getItem(position: Int) = data[position]
    override fun getCount() = data.size

    /**
     * titles must have an entry for every fragment position, or this throws
     * IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}

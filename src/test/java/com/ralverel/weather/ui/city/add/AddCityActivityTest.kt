/*
 * Drives the add-city screen under Robolectric, checking four things: how hot cities are marked,
 * search results, adding a searched city, and the nine-city cap. Every test opens the screen
 * through open(), which waits until the hot list has its 11 rows, so later row lookups see a
 * filled adapter. search() types a key and reads back the names in the result rows. codes() asks
 * the server for the user's city list, so assertions on it check what was stored remotely, not
 * what the screen shows. Tests that need existing cities call mine() with city codes before
 * open().
 */
package com.ralverel.weather.ui.city.add

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.ralverel.weather.R
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.ui.MainActivity
import com.ralverel.weather.ui.city.CityListActivity
import com.ralverel.weather.ui.city.CityTest
import com.ralverel.weather.ui.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Adding a city (/weather/add), opened as the city list's add button opens it. */
@RunWith(RobolectricTestRunner::class)
class AddCityActivityTest : CityTest() {

    /**
     * setup() runs create, start and resume, but the hot list's adapter may not be filled when it
     * returns. waitFor blocks until it reports 11 items, so the rows() calls below never read an
     * empty list.
     */
    private fun open(): AddCityActivity {
        val add = Robolectric.buildActivity(AddCityActivity::class.java).setup().get()
        waitFor { add.binding.recyclerViewHot.adapter?.itemCount == 11 }
        return add
    }

    /**
     * Setting the text alone triggers the search, with no button press. The result is the tv_name
     * text of each row of recyclerViewResult, in row order. An empty list means no row matched.
     */
    private fun AddCityActivity.search(key: String): List<String> {
        binding.etSearch.setText(key)
        return binding.recyclerViewResult.rows().map { it.text(R.id.tv_name) }
    }

    /**
     * Keeps only each entry's cityCode, in the server's order, so equality checks also cover
     * order. For example, after one add the list holds the seeded code first and the new one
     * second.
     */
    private fun codes() = post("s10/city/getMyCity", "imeiId=${CurrentUser.userId}").asJsonArray.map { it.asJsonObject["cityCode"].asString }

    @Test
    fun hotCitiesMarkMineAndASearchedCityIsAdded() {
        mine("101010100")
        val add = open()
        // Maps each hot city name to its text colour. A city already in the user's list is
        // expected in grey #FFA6A6A6 and any other in #333333, and the cached inMyCityList flag
        // must agree with the grey.
        val hot = add.binding.recyclerViewHot.rows().associate { it.text(R.id.tv_name) to (it.findViewById<TextView>(R.id.tv_name)).currentTextColor }
        assertEquals(Color.parseColor("#FFA6A6A6"), hot["北京"])
        assertEquals(Color.parseColor("#333333"), hot["上海"])
        assertTrue(cached().hotCity.first { it.city == "北京" }.inMyCityList)

        // a hot city already mine only becomes current
        add.binding.recyclerViewHot.rows().first { it.text(R.id.tv_name) == "北京" }.tap()
        // Tapping a hot city that is already listed switches the current city and starts
        // MainActivity without adding anything, so codes() still holds only the seeded code.
        assertEquals("北京", CurrentUser.currentCityInfo!!.city)
        assertEquals(MainActivity::class.java.name, next()!!.component!!.className)
        assertEquals(listOf("101010100"), codes())

        // A non-blank key hides the hot list and shows results as district，city，province, joined
        // with full-width commas.
        assertEquals(listOf("海淀，北京，北京"), add.search("海淀"))
        assertEquals(View.GONE, add.binding.recyclerViewHot.visibility)
        // Tapping the only result adds it. The screen finishes only after the add is handled, so
        // waiting on isFinishing gates every later check.
        add.binding.recyclerViewResult.rows()[0].tap()
        waitFor { add.isFinishing }
        assertEquals("添加成功", toast())
        // The new code is appended after the existing one. The added district becomes both the
        // current city info and the saved city info.
        assertEquals(listOf("101010100", "101010200"), codes())
        assertEquals("海淀", CurrentUser.currentCityInfo!!.district)
        assertEquals("海淀", sp.getSavedCityInfo()!!.district)
        assertEquals(listOf("北京", "海淀"), posted.map { it.district })
        assertEquals(MainActivity::class.java.name, next()!!.component!!.className)
        // The cached full city list marks the added district as in the user's list, like the grey
        // hot entry above.
        assertTrue(cached().cityAll.first { it.district == "海淀" }.inMyCityList)
    }

    @Test
    fun searchMatchesDistrictsOrCityLevelEntries() {
        val add = open()
        // Search matches both districts and city-level entries. A city-level entry has two parts
        // and a district three; for example, 西湖 resolves to 西湖，杭州，浙江.
        assertEquals(listOf("北京，北京"), add.search("北京"))
        assertEquals(listOf("浦东新区，上海，上海"), add.search("浦东"))
        assertEquals(listOf("西湖，杭州，浙江"), add.search("西湖"))
        assertEquals(View.GONE, add.binding.tvNoResult.visibility)
        // A key with no match gives no rows and shows tvNoResult.
        assertEquals(emptyList<String>(), add.search("火星"))
        assertEquals(View.VISIBLE, add.binding.tvNoResult.visibility)
        // A key of only a space is treated as cleared: the hot list comes back and both result
        // views are hidden.
        add.search(" ")
        assertEquals(View.VISIBLE, add.binding.recyclerViewHot.visibility)
        assertEquals(View.GONE, add.binding.recyclerViewResult.visibility)
        assertEquals(View.GONE, add.binding.tvNoResult.visibility)
    }

    @Test
    fun noTenthCityAndBackGoesToTheList() {
        // Nine codes are seeded, the cap that the refusal toast names.
        mine("101010100", "101020100", "101030100", "101040100", "101110101", "101190101", "101200101", "101210101", "101270101")
        val add = open()
        add.search("海淀")
        // The tenth add is refused with a toast. The screen stays open and the server list keeps
        // nine entries.
        add.binding.recyclerViewResult.rows()[0].tap()
        assertEquals("最多添加9个城市", toast())
        assertFalse(add.isFinishing)
        assertEquals(9, codes().size)

        // onKeyDown returns true, so Back is handled by the activity itself: it starts
        // CityListActivity and finishes. The assertNull(next()) afterwards checks that nothing
        // else was started after the list.
        assertTrue(add.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(CityListActivity::class.java.name, next()!!.component!!.className)
        assertTrue(add.isFinishing)
        assertNull(next())
    }
}

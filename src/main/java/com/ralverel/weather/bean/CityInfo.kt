/*
 * Holds one city's location and weather strings, with a check for whether it is the located city
 * and a fallback chain that builds a display address. Weather and list-membership fields are
 * mutable so they can be updated in place.
 */
package com.ralverel.weather.bean

data class CityInfo(
    var city: String,
    val cityCode: String,
    val sunupTime: String,
    val sunsetTime: String,
    val district: String,
    val districtCode: String,
    var formattedAddress: String,
    val id: String,
    var temp: String,
    var weather: String,
    val provinces: String,
    var weatherType: String?,
    var inMyCityList: Boolean = false
) {
    /**
     * A city counts as the located one when it carries a formatted address.
     */
    fun isLocal(): Boolean {
        return formattedAddress.isNotEmpty();
    }

    /**
     * Builds the address to show, preferring the formatted address, then the district,
     * then the city or province alone.
     */
    fun getDisplayAddress(): String? {
        // Starts empty rather than null, so the isNullOrEmpty checks below pick the first fallback
        // that gives text.
        var addr: String? = "";
        if (formattedAddress.isNotEmpty()) {
            addr = formattedAddress;
            // District wins over city as the prefix: district "D" with address "A" gives "D A",
            // and city is used only when district is empty.
            if (district.isNotEmpty()) {
                addr = "$district $addr"
            } else if (city.isNotEmpty()) {
                addr = "$city $addr"
            }
        }
        // Reached only when the formatted address is empty.
        if (addr.isNullOrEmpty() && district.isNotEmpty()) {
            addr = district
            if (city.isNotEmpty()) {
                addr = "$city $addr"
            } else if (provinces.isNotEmpty()) {
                addr = "$provinces $addr"
            }
        }
        if (addr.isNullOrEmpty()) {
            // Last fallback, which returns empty when city and provinces are both empty.
            addr = if (city.isNotEmpty()) {
                city
            } else {
                provinces
            }
        }
        return addr
    }

    override fun toString(): String {
        return "CityInfo(city=$city, cityCode='$cityCode', district='$district', districtCode='$districtCode', formattedAddress='$formattedAddress', id='$id', temp='$temp', weather='$weather', provinces='$provinces', weatherType=$weatherType, inMyCityList=$inMyCityList)"
    }
}

/*
 * Wraps a read-only list of Award entries in a single object.
 */
package com.ralverel.weather.bean

class AwardList(
    val awardList: List<Award>
)

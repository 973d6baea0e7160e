/*
 * Reward record parsed from news task answers; toString leaves out awardType and awardTime.
 */
package com.solbevex.news.model

/***************************************
 * 任务奖励
 */
class Award(
    var awardId: String? = null,
    var awardName: String? = null,
    var awardType: String? = null,
    var awardTime: String? = null,
    var awardCount: Int = 0,
    var awardCash: Float = 0f
) {
    override fun toString(): String {
        return "Award(awardId=$awardId, awardName=$awardName, awardCount=$awardCount, awardCash=$awardCash)"
    }
}

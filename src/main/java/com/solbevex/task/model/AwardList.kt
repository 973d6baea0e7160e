/*
 * The awards a task answer returns in data; may be null.
 */
package com.solbevex.task.model

/**
 * 任务奖励列表
 */
class AwardList(val awardList: List<Award>? = null) {
    override fun toString(): String {
        return "AwardList(awardList=$awardList)"
    }
}

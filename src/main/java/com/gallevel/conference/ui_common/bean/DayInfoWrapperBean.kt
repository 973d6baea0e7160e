/*
 * Wraps a list of DayInfoBean records in one Serializable value.
 */
package com.gallevel.conference.ui_common.bean

import java.io.Serializable

data class DayInfoWrapperBean(
    val dayInfoBeans: List<DayInfoBean>
) : Serializable

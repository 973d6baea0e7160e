package com.ralverel.weather.ui.splash

/**
 * page selects the layout: 1, 2 or 3 only.
 */
data class WelcomeItemData(
    val titleImage: Int, // 图标
    val title: String, // 标题
    val titleColor: Int, // 标题颜色
    val subtitle: String, // 副标题
    val page: Int, // 页码，用于处理第3页显示按钮
)

package com.solbevex.task

import com.solbevex.task.util.WeChatPresenter

/**
 * 网页选择文件时使用的图片选择器样式
 */
class FileChooserPresenter : WeChatPresenter()

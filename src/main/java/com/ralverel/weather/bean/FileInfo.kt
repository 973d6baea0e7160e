package com.ralverel.weather.bean

/**
 * 上传文件返回对象：文件在服务器上的地址
 */
class FileInfo(
    val url: String?
)

/*
 * Holds one feedback submission; the constructor sets only contents, and the other fields start as
 * empty strings.
 */
package com.ralverel.weather.bean

/**
 * 意见反馈：内容、图片地址（逗号分隔）与联系方式，按 contents/images/userEmail/userPhone 提交；
 * 未填的一项发送空串
 */
class Feedback(content: String?) {
    var contents: String? = content
    var images: String? = ""
    var userEmail: String? = ""
    var userPhone: String? = ""
}

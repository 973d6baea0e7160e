/*
 * Declares the sharing operations the app needs for text, bitmaps and links to WeChat and QQ
 * targets, plus a ShareInfo holder that bundles what one share needs.
 */
package com.ralverel.weather.share

import android.graphics.Bitmap

interface AppShare {
    //构建一个分享的信息内容
    class ShareInfo {
        /**
         * Each constructor fills only its own subset of fields; reading a lateinit field it did
         * not set, such as content after ShareInfo(bitmap), throws
         * UninitializedPropertyAccessException.
         */
        constructor(bitmap: Bitmap) {
            this.bitmap = bitmap
        }

        constructor(bitmap: Bitmap, content: String, imageUrl: String, shareUrl: String) {
            this.bitmap = bitmap
            this.content = content
            this.imageUrl = imageUrl
            this.shareUrl = shareUrl
        }

        constructor(content: String, provider: String, sceneType: Int, type: Int) {
            this.content = content
            this.provider = provider
            this.sceneType = sceneType
            this.type = type
        }

        lateinit var content: String
        lateinit var provider: String
        /**
         * sceneType and type stay 0 unless the content-and-provider constructor sets them.
         */
        var sceneType: Int = 0
        var type: Int =0
        lateinit var bitmap: Bitmap
        lateinit var imageUrl: String
        lateinit var shareUrl: String
    }

    fun shareTextToWeChat(text: String)
    fun shareTextToQQ(text: String)
    fun shareBitmap2WeChatFriend(bitmap: Bitmap)
    fun shareBitmap2WeChatLine(bitmap: Bitmap)
    fun shareBitmap2QZone(bitmap: Bitmap)
    fun shareBitmap2QQ(bitmap: Bitmap)

    //shareUrl(微信好友，微信朋友圈，QQ，QQ空间)
    fun shareUrl(platform: String,shareInfo: ShareInfo)
    fun shareUrlToWx(shareInfo: ShareInfo)
    fun shareUrlToQQ(shareInfo: ShareInfo)

    /**
     * Platform keys whose string value equals their own name.
     */
    companion object{
        const val WeChat="WeChat"
        const val QQ="QQ"
        const val Browser="Browser"
        const val Copy="Copy"
    }
}

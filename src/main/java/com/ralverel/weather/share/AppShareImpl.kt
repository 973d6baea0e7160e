/*
 * Sends bitmaps, text and share params built from a ShareInfo to WeChat friends, WeChat Moments,
 * QQ and QZone through ShareSDK. Each public share method first checks by package name that the
 * target client app is installed, and shows a short toast if it is not. Otherwise it builds a
 * Platform.ShareParams and passes it to shareAction, which looks up the platform, registers this
 * object as its listener and starts the share. Outcomes come back to onComplete, onCancel and
 * onError, which only write a log line. init has to run first: it initialises MobSDK and publishes
 * this instance through ModuleImpl.shareImpl.
 */
package com.ralverel.weather.share

import android.app.Application
import android.graphics.Bitmap
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.mob.MobSDK
import com.gallevel.conference.ui_business.ext.log
import com.gallevel.conference.ui_common.utils.BlurBitmapUtil
import java.util.HashMap

class AppShareImpl: AppShare, PlatformActionListener {

    private val tag = "AppShareImpl"

    /**
     * Call once with the Application before any share. Until it runs, ModuleImpl.shareImpl keeps
     * its earlier value, which is null at start.
     */
    fun init(application: Application) {
        MobSDK.init(application)
        ModuleImpl.shareImpl = this
    }

    override fun shareUrl(platform: String, shareInfo: AppShare.ShareInfo) {
        // Matching is exact and case-sensitive. Only "QQ" and "WeChat" are routed, and any other
        // value, such as "wechat", does nothing and shows no toast.
        if (platform == "QQ") shareUrlToQQ(shareInfo) else if (platform == "WeChat") shareUrlToWx(shareInfo)
    }

    /**
     * Sends only the bitmap from shareInfo, as a SHARE_IMAGE to a WeChat friend.
     * genShareParamByInfo sets no share type, so it is set here.
     */
    override fun shareUrlToWx(shareInfo: AppShare.ShareInfo) {
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            val params = genShareParamByInfo(shareInfo)
            params.shareType = Platform.SHARE_IMAGE
            shareAction(Wechat.NAME, params)
        } else {
            ToastUtils.showShort("尚未安装微信")
        }
    }

    override fun shareBitmap2WeChatFriend(bitmap: Bitmap) {
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            val params = Platform.ShareParams()
            params.shareType = Platform.SHARE_IMAGE
            params.setImageData(bitmap)
            shareAction(Wechat.NAME, params)
        } else {
            ToastUtils.showShort("尚未安装微信")
        }
    }

    /**
     * Builds the same image params as shareBitmap2WeChatFriend; only the target differs, with
     * WechatMoments here and Wechat there.
     */
    override fun shareBitmap2WeChatLine(bitmap: Bitmap) {
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            val params = Platform.ShareParams()
            params.shareType = Platform.SHARE_IMAGE
            params.setImageData(bitmap)
            shareAction(WechatMoments.NAME, params)
        } else {
            ToastUtils.showShort("尚未安装微信")
        }
    }

    override fun shareBitmap2QQ(bitmap: Bitmap) {
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            try {
                // The bitmap is written to a file first so the params carry both the in-memory
                // image and a file path. Any exception while saving or sharing lands in the catch
                // and shows a toast instead of propagating.
                val bt = BlurBitmapUtil.saveBitmap(bitmap)
                val params = Platform.ShareParams()
                params.shareType = Platform.SHARE_IMAGE
                params.setImageData(bitmap)
                params.imagePath = bt.absolutePath
                shareAction(QQ.NAME, params)
            } catch (e: Exception) {
                ToastUtils.showShort("QQ分享失败")
            }
        } else {
            ToastUtils.showShort("尚未安装QQ")
        }
    }

    override fun shareBitmap2QZone(bitmap: Bitmap) {
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            try {
                // Same steps as shareBitmap2QQ; only the platform name and the failure toast
                // differ.
                val bt = BlurBitmapUtil.saveBitmap(bitmap)
                val params = Platform.ShareParams()
                params.shareType = Platform.SHARE_IMAGE
                params.setImageData(bitmap)
                params.imagePath = bt.absolutePath
                shareAction(QZone.NAME, params)
            } catch (e: Exception) {
                ToastUtils.showShort("QQ空间分享失败")
            }
        } else {
            ToastUtils.showShort("尚未安装QQ")
        }
    }

    override fun shareUrlToQQ(shareInfo: AppShare.ShareInfo) {
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            // Unlike shareUrlToWx, no share type is set here, so the params carry only the bitmap.
            val params = genShareParamByInfo(shareInfo)
            shareAction(QQ.NAME, params)
        } else {
            ToastUtils.showShort("尚未安装QQ")
        }
    }

    /**
     * The listener is set before share is called so that the outcome of this share reaches
     * onComplete, onCancel or onError.
     */
    private fun shareAction(shareTo: String, shareParams: Platform.ShareParams) {
        val sp = ShareSDK.getPlatform(shareTo)
        sp.platformActionListener = this
        sp.share(shareParams)
    }

    /**
     * Copies only shareInfo.bitmap; callers add the share type and any other fields they need.
     */
    private fun genShareParamByInfo(shareInfo: AppShare.ShareInfo) : Platform.ShareParams {
        val params = Platform.ShareParams()
        params.imageData = shareInfo.bitmap
        return params
    }

    override fun shareTextToWeChat(text: String) {
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            val params = Platform.ShareParams()
            params.shareType = Platform.SHARE_TEXT
            params.text = text
            shareAction(Wechat.NAME, params)
        } else {
            ToastUtils.showShort("尚未安装微信")
        }
    }

    override fun shareTextToQQ(text: String) {
        if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
            val params = Platform.ShareParams()
            params.shareType = Platform.SHARE_TEXT
            params.text = text
            params.imageUrl = "https://www.baidu.com"
            shareAction(QQ.NAME, params)
        } else {
            ToastUtils.showShort("尚未安装QQ")
        }
    }

    /**
     * All three callbacks only log with tag; no toast or retry follows a success, a cancel or a
     * failure.
     */
    override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
        "分享成功：${platform?.name}".log(tag)
    }

    override fun onCancel(platform: Platform?, action: Int) {
        "分享取消：${platform?.name}".log(tag)
    }

    override fun onError(platform: Platform?, action: Int, throwable: Throwable) {
        "分享失败：${platform?.name}, ${throwable.message}".log(tag)
    }
}

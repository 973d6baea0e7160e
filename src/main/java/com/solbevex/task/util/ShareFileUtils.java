/*
 * Starts Android share intents for text and image files. Text and generic image shares go through
 * a chooser. The app-specific variants first check that the target package is installed, then aim
 * the image intent at that package or one of its activities. Image files are exposed through this
 * app's FileProvider, and every start adds NEW_TASK and turns a failure into a toast.
 */
package com.solbevex.task.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

/**
 * 调用系统分享，把文字或图片发给 QQ、微信、微博等应用
 */
public class ShareFileUtils {

    private static final String QQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";
    private static final String WECHAT = "com.tencent.mm";
    private static final String WEIBO = "com.sina.weibo";

    public static void shareUrl(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, "分享"));
    }

    public static void shareImageToQQ(Context context, String path) {
        shareImage(context, path, QQ, null, "尚未安装QQ");
    }

    public static void shareImageToQZone(Context context, String path) {
        shareImage(context, path, QZONE, null, "尚未安装QQ空间");
    }

    public static void shareImageToWeChat(Context context, String path) {
        shareImage(context, path, WECHAT, "com.tencent.mm.ui.tools.ShareImgUI", "尚未安装微信");
    }

    public static void shareImageToWeChatFriend(Context context, String path) {
        shareImage(context, path, WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI", "尚未安装微信");
    }

    public static void shareImageToWeibo(Context context, String path) {
        shareImage(context, path, WEIBO, null, "尚未安装微博");
    }

    public static void shareImage(Context context, String path) {
        Intent intent = imageIntent(context, path);
        if (intent != null) {
            start(context, Intent.createChooser(intent, "分享"));
        }
    }

    /**
     * cls picks an exact activity inside pkg; without it, setPackage lets Android choose among
     * that app's activities that accept the send.
     */
    private static void shareImage(Context context, String path, String pkg, String cls, String notInstalled) {
        // A missing app shows notInstalled and nothing starts.
        if (!AppUtils.isAppInstalled(pkg)) {
            ToastUtils.showShort(notInstalled);
            return;
        }
        Intent intent = imageIntent(context, path);
        if (intent == null) {
            return;
        }
        if (cls != null) {
            intent.setComponent(new ComponentName(pkg, cls));
        } else {
            intent.setPackage(pkg);
        }
        start(context, intent);
    }

    private static Intent imageIntent(Context context, String path) {
        // An empty path or a missing file shows a toast and returns null, which makes the callers
        // stop.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtils.showShort("分享失败，图片不存在");
            return null;
        }
        // The authority must match a FileProvider declared in the manifest as package name plus
        // .fileprovider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // Needed when context is not an Activity, such as an Application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("分享失败");
        }
    }
}

/*
 * Shows a bottom sheet that previews a bitmap, with four share buttons and a cancel button.
 * Builder collects the bitmap, and build() creates and shows the dialog in one step, so the caller
 * gets it back already visible. Any button click picks the share target by view id, then dismisses
 * the sheet.
 */
package com.ralverel.weather.share

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralverel.weather.R

/**
 * The share sheet under a screenshot: the picture, then WeChat friend, WeChat moments, QQ and
 * QZone. Each target hands the bitmap to AppShare (ModuleImpl.shareImpl, set by AppShareImpl.init).
 */
class SharePopDialog private constructor(context: Context, private val bitmap: Bitmap?) :
    Dialog(context), View.OnClickListener {

    class Builder(private val context: Context) {
        private var bitmap: Bitmap? = null

        fun setBitmap(bitmap: Bitmap?): Builder {
            this.bitmap = bitmap
            return this
        }

        /** Builds the sheet and shows it. */
        fun build(): SharePopDialog {
            val dialog = SharePopDialog(context, bitmap)
            // Shown here, so callers don't call show() themselves.
            dialog.show()
            return dialog
        }
    }

    init {
        setContentView(R.layout.layout_share_pop)
        // Bottom gravity plus full width with wrapped height make the dialog sit as a sheet along
        // the bottom edge.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<ImageView>(R.id.ivSharePreview).setImageBitmap(bitmap)
        // Cancel shares this listener. It matches no branch in onClick, so it only reaches the
        // dismiss.
        for (id in intArrayOf(R.id.shareWeChat, R.id.shareWeChatLine, R.id.shareQQ, R.id.shareQZone, R.id.shareCancel)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        // Uses ModuleImpl.shareImpl when it is set, otherwise a new AppShareImpl.
        val share = ModuleImpl.shareImpl ?: AppShareImpl()
        // With a null bitmap no share runs; the click only dismisses the sheet.
        bitmap?.let {
            when (v.id) {
                R.id.shareWeChat -> share.shareBitmap2WeChatFriend(it)
                R.id.shareWeChatLine -> share.shareBitmap2WeChatLine(it)
                R.id.shareQQ -> share.shareBitmap2QQ(it)
                R.id.shareQZone -> share.shareBitmap2QZone(it)
            }
        }
        dismiss()
    }
}

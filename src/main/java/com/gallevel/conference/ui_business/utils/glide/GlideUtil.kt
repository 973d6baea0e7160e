package com.gallevel.conference.ui_business.utils.glide

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.blankj.utilcode.util.SizeUtils

object GlideUtil {
    /**
     * Loads the image centre-cropped with corners rounded by [radiusDp], showing [placeholder]
     * until it arrives (and when it fails).
     */
    @JvmStatic
    fun loadRoundImage(url: String?, context: Context, imageView: ImageView, radiusDp: Int, placeholder: Int) {
        Glide.with(context)
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .transform(CenterCrop(), RoundedCorners(SizeUtils.dp2px(radiusDp.toFloat()).coerceAtLeast(1)))
            .into(imageView)
    }
}

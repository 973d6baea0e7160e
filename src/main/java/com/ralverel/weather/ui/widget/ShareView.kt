/*
 * Custom ConstraintLayout that inflates the share footer layout into itself and lets callers place
 * a QR code bitmap in it.
 */
package com.ralverel.weather.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralverel.weather.R

class ShareView(ctx: Context, attribute: AttributeSet?): ConstraintLayout(ctx, attribute){

    init {
        // Attaching to this view with attachToRoot true makes the layout's views children of
        // ShareView, so findViewById can reach ivQr.
        LayoutInflater.from(context).inflate(R.layout.layout_share_bottom, this, true)
    }

    fun setQrBitmap(bitmap: Bitmap) {
        findViewById<ImageView>(R.id.ivQr).setImageBitmap(bitmap)
    }

}

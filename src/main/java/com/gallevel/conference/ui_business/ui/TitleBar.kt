package com.gallevel.conference.ui_business.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import com.gallevel.conference.ui_business.R

/**
 * Title bar of the base screens: a Toolbar (back arrow on the left) with a centred title text or
 * image and a text or image action on the right.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val toolbar: Toolbar
    val tvCenter: TextView
    val ivCenter: ImageView
    val tvLeft4: TextView
    val ivLeft4: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.l_title_bar, this, true)
        toolbar = findViewById(R.id.tb_toolbar)
        tvCenter = findViewById(R.id.tv_center)
        ivCenter = findViewById(R.id.iv_center)
        tvLeft4 = findViewById(R.id.tv_left4)
        ivLeft4 = findViewById(R.id.iv_left4)
    }

    fun setBackground(@DrawableRes res: Int) {
        setBackgroundResource(res)
    }
}

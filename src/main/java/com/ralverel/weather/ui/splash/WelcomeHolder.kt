/*
 * Binds one welcome page. The image, title, title colour and subtitle come from WelcomeItemData,
 * and the page number decides the footer: pages 1 and 2 show a two-dot indicator, and any other
 * page shows an entry button. That button navigates to the permission route and closes the hosting
 * WelcomeActivity. Views are looked up once when the holder is built, so each bind only sets
 * values on them.
 */
package com.ralverel.weather.ui.splash

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallevel.conference.ui_business.navigate.Navigator
import com.ralverel.weather.R

class WelcomeHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val img: ImageView = view.findViewById(R.id.iv_img)
    private val title = view.findViewById<TextView>(R.id.tv_title)
    private val subtitle = view.findViewById<TextView>(R.id.tv_subtitle)
    private val dot1 = view.findViewById<View>(R.id.v_1)
    private val dot2 = view.findViewById<View>(R.id.v_2)

    //指示器的界面
    private val llIndicator = view.findViewById<View>(R.id.ll_indicator)

    //进入的按钮
    private val btEntry = view.findViewById<View>(R.id.bt_entry)

    /**
     * Each indicator branch sets both dots and both visibilities, because a recycled holder may
     * still show the state of the last page it bound.
     */
    fun setView(
        welcomeItemData: WelcomeItemData,
        blue: Drawable,
    ) {
        img.setImageResource(welcomeItemData.titleImage)
        title.text = welcomeItemData.title
        title.setTextColor(welcomeItemData.titleColor)
        subtitle.text = welcomeItemData.subtitle

        // Pages 1 and 2 show the indicator, paint their own dot with the drawable and the other
        // grey. Any other page value hides the indicator and shows the entry button.
        when (welcomeItemData.page) {
            1 -> {
                llIndicator.visibility = View.VISIBLE
                btEntry.visibility = View.GONE
                dot1.background = blue
                dot2.setBackgroundResource(R.drawable.shape_round_grey_welcome)
            }
            2 -> {
                llIndicator.visibility = View.VISIBLE
                btEntry.visibility = View.GONE
                dot2.background = blue
                dot1.setBackgroundResource(R.drawable.shape_round_grey_welcome)
            }

            else -> {
                llIndicator.visibility = View.GONE
                btEntry.visibility = View.VISIBLE
                // Binding again replaces the listener instead of adding another, so repeated binds
                // leave a single click action.
                btEntry.setOnClickListener {
                    Navigator.to("/app/request/permission")
                    finish(it)
                }
            }
        }
    }

    private fun finish(view:View){
        // The screen is finished only when the view's context is a WelcomeActivity itself; with
        // any other context it stays open after navigating.
        val context = view.context
        if(context is WelcomeActivity) context.finish()
    }
}

/*
 * Shows a fixed list of WelcomeItemData as RecyclerView pages. Each page is a WelcomeHolder, and
 * binding passes the item together with the shared drawable that the holder uses for the active
 * indicator dot.
 */
package com.ralverel.weather.ui.splash

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralverel.weather.R

class WelcomeAdapter(private val list:List<WelcomeItemData>,val blue: Drawable) : RecyclerView.Adapter<WelcomeHolder>() {

    /**
     * attachToRoot is false because RecyclerView adds the inflated view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelcomeHolder {
        return WelcomeHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_welcome, parent, false)
        )
    }

    override fun onBindViewHolder(holder: WelcomeHolder, position: Int) {
        holder.setView(list[position],blue)
    }

    override fun getItemCount(): Int = list.size

}

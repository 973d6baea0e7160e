/*
 * Bare holder; the adapter looks up child views on itemView at each bind.
 */
package com.ralverel.weather

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LifeIndexViewHolder(view: View) : RecyclerView.ViewHolder(view)

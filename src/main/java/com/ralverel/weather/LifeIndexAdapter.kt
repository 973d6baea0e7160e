/*
 * Shows Life entries as index cards in a RecyclerView. setData replaces the adapter's own list and
 * triggers a full rebind. Each bound row shows the entry's name as its value, and takes a label
 * and icon from the entry's type number, 1 through 5. Any other type gets an error label and icon.
 */
package com.ralverel.weather

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralverel.weather.bean.Life

class LifeIndexAdapter: RecyclerView.Adapter<LifeIndexViewHolder>() {

    private val list = ArrayList<Life>()

    /**
     * Copies the items into the adapter's own list, so later changes to the passed list show only
     * after setData is called again.
     */
    fun setData(data: ArrayList<Life>) {
        this.list.clear()
        this.list.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LifeIndexViewHolder {
        return LifeIndexViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_life_index,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: LifeIndexViewHolder, position: Int) {
        // The value text is set first for every type; only type 1 may overwrite it below.
        val life = list[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvIndex).text = life.name
            when(life.type) {
                1 -> {
                    // For type 1, a null or blank name, or one containing "不限行", is shown as plain
                    // "不限行" so the value is never left empty.
                    if (life.name.isNullOrBlank() || life.name.contains("不限行")) {
                        findViewById<TextView>(R.id.tvIndex).text = "不限行"
                    }
                    findViewById<TextView>(R.id.tvIndexName).text = "尾号限行"
                    findViewById<ImageView>(R.id.ivIndex).setImageResource(R.drawable.ic_life_index_car)
                }
                2 -> {
                    findViewById<TextView>(R.id.tvIndexName).text = "运动"
                    findViewById<ImageView>(R.id.ivIndex).setImageResource(R.drawable.ic_life_index_sport)
                }
                3 -> {
                    findViewById<TextView>(R.id.tvIndexName).text = "穿衣"
                    findViewById<ImageView>(R.id.ivIndex).setImageResource(R.drawable.ic_life_index_cloth)
                }
                4 -> {
                    findViewById<TextView>(R.id.tvIndexName).text = "洗车"
                    findViewById<ImageView>(R.id.ivIndex).setImageResource(R.drawable.ic_life_index_wash_car)
                }
                5 -> {
                    findViewById<TextView>(R.id.tvIndexName).text = "紫外线"
                    findViewById<ImageView>(R.id.ivIndex).setImageResource(R.drawable.ic_life_index_sun)
                }
                else -> {
                    findViewById<TextView>(R.id.tvIndexName).text = "error"
                    findViewById<ImageView>(R.id.ivIndex).setImageResource(R.drawable.ic_error)
                }

            }
        }
    }
}

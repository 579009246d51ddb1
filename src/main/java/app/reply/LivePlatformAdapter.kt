/*
 * Lays out LivePlatformBean entries as equal-width tabs, four across the screen, with the tab at
 * selectedPosition shown in white on blue. Unlike the other adapters here,
 * LivePlatformClickListener updates the selection itself. After a ClickThrottle check it stores
 * the clicked position, reports the position, item count and bean to the listener, then rebinds
 * all rows so the highlight moves.
 */
package app.reply

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LivePlatformBean
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_live_platform.view.*

class LivePlatformAdapter(val mContext: Context, val listener: ItemClickListener?) :
        RecyclerView.Adapter<LivePlatformAdapter.ViewHolder>() {

    // Starts at 0, so the first tab is highlighted before any click.
    var selectedPosition = 0
    var items = arrayListOf<LivePlatformBean>()

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // four items per row, minus the horizontal margins
        val screenWidth = mContext.applicationContext.resources.displayMetrics.widthPixels
        // On a screen 1080 pixels wide: (1080 - 32 - 8) / 4 = 260 pixels per tab, with integer
        // division dropping any remainder.
        val w = (screenWidth - 32 - 8) / 4

        holder.itemView.layout_main.layoutParams.width = w
        holder.itemView.tv_item.text = item.title
        // 0xFFFFFFFF exceeds Int.MAX_VALUE and is a Long literal in Kotlin, so it needs toInt();
        // 0x66FFFFFF fits an Int as it is.
        holder.itemView.tv_item.setTextColor(if (selectedPosition == position) 0xFFFFFFFF.toInt() else 0x66FFFFFF)
        holder.itemView.tv_item.setBackgroundResource(if (selectedPosition == position) R.drawable.bg_radius_dp2_4387ff else R.drawable.bg_radius_dp2_50000000)

        holder.itemView.setOnClickListener(LivePlatformClickListener(item, this, holder, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_live_platform, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    //region ItemClickListener
    interface ItemClickListener {
        fun onItemClick(position: Int, size: Int, bean: LivePlatformBean)
    }
    //endregion

}

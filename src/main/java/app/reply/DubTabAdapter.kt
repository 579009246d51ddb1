/*
 * Each bind paints one tab from selectedIndex, the only record of the highlight. A tap writes its
 * position there, rebinds every row so the old tab loses its look, then tells the listener.
 * Assigning selectedIndex from outside shows nothing until the host notifies the adapter.
 */
package app.reply

import ai.cyvato.dh_live.R
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The voice-list tabs (全部/男声/女声/定制). A tap highlights the tab and reports its index; the
 * hosts keep selectedIndex in step when the pager moves on its own.
 */
class DubTabAdapter(
    val mContext: Context,
    val tabs: List<String>,
    val listener: TabSelectListener?
) : RecyclerView.Adapter<DubTabAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first tab shows as selected before any tap.
     */
    var selectedIndex = 0

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dub_tab, parent, false))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tv = holder.itemView.findViewById<TextView>(R.id.tv_item)
        tv.text = tabs[position]
        tv.isSelected = selectedIndex == position
        // 0xFF2072FF exceeds Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps the ARGB bits,
        // giving opaque blue for the selected tab and grey otherwise.
        tv.setTextColor(if (selectedIndex == position) 0xFF2072FF.toInt() else 0xFF606266.toInt())
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than captured at bind time, so it matches
            // the row's current place.
            selectedIndex = holder.adapterPosition
            // A full refresh, because both the old and the new tab change look.
            notifyDataSetChanged()
            listener?.onTabSelected(selectedIndex)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface TabSelectListener {
        fun onTabSelected(position: Int)
    }
}

package a.a.a.a.d.reply

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Tab strip of the voice picker: one label per page. The tab at selectedIndex is highlighted;
 * a tap selects it and tells the listener, which moves the pager.
 */
class DubTabAdapter(
    val mContext: Context,
    val tabs: List<String>,
    val listener: TabSelectListener?
) : RecyclerView.Adapter<DubTabAdapter.ViewHolder>() {

    var selectedIndex = 0

    override fun getItemCount(): Int = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(mContext)
        textView.gravity = Gravity.CENTER
        val padding = (12 * mContext.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding / 2, padding, padding / 2)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val textView = holder.itemView as TextView
        textView.text = tabs[position]
        textView.setTextColor(if (position == selectedIndex) Color.parseColor("#4387FF") else Color.parseColor("#606266"))
        textView.setOnClickListener {
            selectedIndex = position
            notifyDataSetChanged()
            listener?.onTabSelected(position)
        }
    }

    class ViewHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)

    interface TabSelectListener {
        fun onTabSelected(position: Int)
    }
}

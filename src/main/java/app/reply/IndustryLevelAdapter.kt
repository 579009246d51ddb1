/*
 * Lists IndustryDtoOneLevel entries by industryName in item_trade_group rows. The row at
 * selectedPosition gets the selected background and a visible view_tag marker. Each bind attaches
 * an IndustryLevelClickListener that, when ClickThrottle allows, passes the bound position and
 * level to the listener. The adapter does not update selectedPosition on click, so the owner must
 * set it and rebind for the marker to move.
 */
package app.reply

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.IndustryDtoOneLevel
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_trade_group.view.*

class IndustryLevelAdapter(mContext: Context, val listener: ItemClickListener?) :
        RecyclerView.Adapter<IndustryLevelAdapter.ViewHolder>() {

    var items = arrayListOf<IndustryDtoOneLevel>()

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return items.count()
    }

    // -1 equals no row index, so no row shows the marker until the owner picks one.
    var selectedPosition = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.tv_item.text = item.industryName
        if (selectedPosition == position) {
            holder.itemView.layout_main.setBackgroundResource(R.drawable.shape_corp_background)
            holder.itemView.view_tag.visibility = View.VISIBLE
        } else {
            holder.itemView.layout_main.setBackgroundResource(R.drawable.shape_corp_unselected)
            // GONE is set explicitly so that a recycled row does not keep the marker from its
            // earlier position.
            holder.itemView.view_tag.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(IndustryLevelClickListener(item, this, holder, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trade_group, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    //region ItemClickListener
    interface ItemClickListener {
        fun onItemClick(position: Int, level: IndustryDtoOneLevel)
    }
    //endregion

}

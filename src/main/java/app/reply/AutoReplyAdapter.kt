/*
 * Shows AutoReplyIntervalInfo entries as tag chips, one item_gpt_trade row each, and highlights
 * the row at selectedPosition. Each bind attaches a new AutoReplyClickListener, which drops clicks
 * that ClickThrottle refuses and passes the bound position and entry to the constructor's
 * listener. Clicks do not move selectedPosition, so the owner must set it and request a rebind.
 */
package app.reply

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyIntervalInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.base.text.util.StringUtils
import kotlinx.android.synthetic.main.item_gpt_trade.view.*

class AutoReplyAdapter(val mContext: Context, val listener: ItemClickListener?) :
        RecyclerView.Adapter<AutoReplyAdapter.ViewHolder>() {

    var items = arrayListOf<AutoReplyIntervalInfo>()

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return items.count()
    }

    // -1 matches no row index, so nothing is highlighted until the owner sets an index.
    var selectedPosition = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.tv_item.text = item.replyTag
        // Both branches set the background and the text color, because a recycled view keeps
        // whatever styling its previous row left behind.
        if (selectedPosition == position) {
            holder.itemView.tv_item.setBackgroundResource(R.drawable.bg_radius_dp2_4387ff)
            StringUtils.setTextColor(mContext, R.color.white, holder.itemView.tv_item)
        } else {
            holder.itemView.tv_item.setBackgroundResource(R.drawable.bg_radius_dp2_ebedf0)
            StringUtils.setTextColor(mContext, R.color.color_606266, holder.itemView.tv_item)
        }
        holder.itemView.setOnClickListener(AutoReplyClickListener(item, this, holder, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gpt_trade, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    //region ItemClickListener
    interface ItemClickListener {
        fun onItemClick(position: Int, info: AutoReplyIntervalInfo)
    }
    //endregion

}

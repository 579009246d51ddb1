/*
 * Shows IndustryDto entries as chips labelled by industryName and highlights the one equal to
 * selectedDto. updateData is the entry point for new content: it replaces the list, stores the
 * selection and rebinds every row. Each bind attaches an IndustryClickListener that, when
 * ClickThrottle allows, passes the bound position and dto to the listener.
 */
package app.reply

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.IndustryDto
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.base.text.util.StringUtils
import kotlinx.android.synthetic.main.item_gpt_trade.view.*

class IndustryAdapter(val mContext: Context, val listener: ItemClickListener?) :
        RecyclerView.Adapter<IndustryAdapter.ViewHolder>() {

    var items = arrayListOf<IndustryDto>()
    // The selection is held as an item rather than an index, so a reordered list still highlights
    // the matching chip; null highlights nothing.
    var selectedDto: IndustryDto? = null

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
        holder.itemView.tv_item.text = item.industryName
        // == calls equals, so which row lights up depends on how IndustryDto defines equality.
        if (selectedDto == item) {
            holder.itemView.tv_item.setBackgroundResource(R.drawable.bg_radius_dp2_4387ff)
            StringUtils.setTextColor(mContext, R.color.white, holder.itemView.tv_item)
        } else {
            holder.itemView.tv_item.setBackgroundResource(R.drawable.bg_radius_dp2_ebedf0)
            StringUtils.setTextColor(mContext, R.color.color_606266, holder.itemView.tv_item)
        }
        holder.itemView.setOnClickListener(IndustryClickListener(item, this, holder, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gpt_trade, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(list: List<IndustryDto>?, selectedDto: IndustryDto?) {
        this.items.clear()
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            this.items.addAll(list)
        }
        this.selectedDto = selectedDto
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    //region ItemClickListener
    interface ItemClickListener {
        fun onItemClick(position: Int, dto: IndustryDto)
    }
    //endregion

}

/*
 * Lists paid orders, drawing type 1 rows with a voice name, its category and a shortened date
 * range, and other rows with a product name, a gender label and an industry name. Every row shows
 * the price and payment time. setItems replaces the whole list, binding the last row asks the
 * listener for more data, and taps go through OrderScriptClickListener to onItemClick.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.order.OrderScriptBean
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_common_order.view.*

class OrderScriptAdapter(context: Context?, val listener: OrderScriptListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Private and filled only through setItems, which copies the passed list's elements in, so
    // later changes to the caller's list don't reach this adapter.
    private val items = ArrayList<OrderScriptBean>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = LayoutInflater.from(parent.context).inflate(R.layout.item_common_order, parent, false)
        return OrderHolder(holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as OrderHolder).apply {
            val item = items[position]
            if (item.type == 1) {
                itemView.tv_name.text = item.ttsName
                itemView.tv_category.text = item.ttsUserCategory
                // The category text picks the colors: only the exact "男声" label gets the first
                // style, and any other value, including null, gets the second.
                if ("男声" == item.ttsUserCategory) {
                    itemView.tv_category.setTextColor(0xFF42B2C8.toInt())
                    itemView.tv_category.setBackgroundResource(R.drawable.rectangle_manmade_voice)
                } else {
                    itemView.tv_category.setTextColor(0xFFD14FDC.toInt())
                    itemView.tv_category.setBackgroundResource(R.drawable.rectangle_woman_voice)
                }
                // Keep only the date part of the timestamps
                var startTime = item.payTime
                // Only values longer than 10 characters are cut to their first 10, so a
                // 19-character value keeps 10, while a shorter or empty one is shown unchanged.
                if (!TextUtils.isEmpty(startTime) && item.payTime.count() > 10) {
                    startTime = item.payTime.substring(0, 10)
                }

                var endTime = item.expirationTime
                if (!TextUtils.isEmpty(endTime) && item.expirationTime.count() > 10) {
                    endTime = item.expirationTime.substring(0, 10)
                }
                itemView.tv_content.text = "$startTime" + "至" + "$endTime"
            } else {
                itemView.tv_name.text = item.spuName
                if (item.gender == 1) {
                    itemView.tv_category.setTextColor(0xFF42B2C8.toInt())
                    itemView.tv_category.setBackgroundResource(R.drawable.rectangle_manmade_voice)
                    itemView.tv_category.text = "男声"
                } else {
                    itemView.tv_category.setTextColor(0xFFD14FDC.toInt())
                    itemView.tv_category.setBackgroundResource(R.drawable.rectangle_woman_voice)
                    itemView.tv_category.text = "女声"
                }
                itemView.tv_content.text = item.industryLevel1Name
            }
            // price is divided by 100 and shown with two decimals, so a price of 1999 displays as
            // 19.99 after the currency sign.
            itemView.tv_amount.text = "￥" + String.format("%.2f", item.price/100f)
            // Shows the full payTime, not the shortened form used in the type 1 range above.
            itemView.tv_time.text = "支付时间: ${item.payTime}"
            itemView.setOnClickListener(OrderScriptClickListener(item, this@OrderScriptAdapter, this, position))
            // Last item bound: request the next page
            if (position == items.size-1) {
                // Fires on every bind of the last row and passes the item count. With 20 items,
                // binding position 19 calls onLoadMore(20).
                listener?.onLoadMore(position+1)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: ArrayList<OrderScriptBean>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    class OrderHolder(view: View): RecyclerView.ViewHolder(view) {

    }

    interface OrderScriptListener {
        fun onLoadMore(page: Int)
        fun onItemClick(position: Int, item: OrderScriptBean)
    }

}

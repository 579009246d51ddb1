/*
 * Lists payment types with an icon and a title, and marks the row whose id matches selectedType.
 * Taps go through PayTypeClickListener to the optional listener. The adapter never changes the
 * selection itself, so whoever owns it sets selectedType and then refreshes the rows.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.pay.PayTypeInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.rly_pay_type.view.*

class PayTypeAdapter(private val context: Context, val listener: OnPayTypeSelectedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: ArrayList<PayTypeInfo> = arrayListOf()
    // Matched by id, so a different instance with the same id still counts as selected. Assigning
    // it redraws nothing until the rows are bound again.
    var selectedType: PayTypeInfo ?= null


    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PayTypeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rly_pay_type, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PayTypeViewHolder
        val data = items[position]
        Glide.with(context).load(data.icon).into(holder.itemView.iv_icon)
        holder.itemView.tv_title.text = data.displayStr

        val selected = selectedType
        // The selected row gets one state image and every other row gets another, so a recycled
        // row never keeps a stale mark.
        if(selected != null && selected.id == data.id) {
            holder.itemView.iv_state.setImageResource(2131624207)
        }else{
            holder.itemView.iv_state.setImageResource(2131624208)
        }

        holder.itemView.setOnClickListener(PayTypeClickListener(data, this, holder, position))
    }

    class PayTypeViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnPayTypeSelectedListener {
        fun onTypeSelected(position: Int, type: PayTypeInfo)
    }
}

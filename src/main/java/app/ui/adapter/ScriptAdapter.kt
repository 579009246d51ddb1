/*
 * Shows scripts as numbered rows, with the 1-based number in gray and the text in white. The
 * caller can append or remove single items, and each change sends a matching item-level
 * notification. Row taps go through ScriptItemClickListener, which reads the holder's current
 * position.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.rly_script.view.*

class ScriptAdapter(
    context: Context,
    private val items: MutableList<AudioNetworkInfo>,
    val listener: OnScriptClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ScriptViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.rly_script, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ScriptViewHolder
        val data = items[position]
        // For position 0 and text Hello, the row reads 1/ Hello. The gray span covers 1/ (two
        // characters) and the white span covers the rest, including the space.
        val index = "${position + 1}/"
        val str = "$index ${data.text}"
        val sp = SpannableStringBuilder(str)
        sp.setSpan(ForegroundColorSpan(0xff68738b.toInt()), 0, index.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp.setSpan(ForegroundColorSpan(0xffffffff.toInt()), index.length, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.itemView.tv_script.text = sp // 序号灰色，其它白色
        holder.itemView.setOnClickListener(ScriptItemClickListener(data, this, position, holder))
    }

    fun addItem(info: AudioNetworkInfo) {
        // The old size is the new item's index, so it must be read before adding.
        val position = items.size
        items.add(info)
        notifyItemRangeInserted(position, 1)
    }

    fun removeItem(position: Int) {
        // An out-of-range position throws before any notification is sent.
        items.removeAt(position)
        notifyItemRangeRemoved(position, 1)
    }

    class ScriptViewHolder(view: View) : RecyclerView.ViewHolder(view)
    interface OnScriptClickListener {
        fun onItemClick(position: Int, script: AudioNetworkInfo)
    }
}

/*
 * Shows a fixed list of AutoReplyInfo entries as numbered rows, each with the reply text and the
 * size of its audio list. A click on a row goes through AutoReplyItemClickListener to the optional
 * AutoReplyListener, which gets the row's current adapter position and its info.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AutoReplyAdapter(
    context: Context,
    val autoReplies: List<AutoReplyInfo>,
    val listener: AutoReplyListener?
) : RecyclerView.Adapter<AutoReplyAdapter.AutoReplyViewHolder>() {

    override fun getItemCount(): Int {
        return autoReplies.size
    }

    override fun onBindViewHolder(holder: AutoReplyViewHolder, position: Int) {
        val info = autoReplies[position]
        // Numbering is one-based: position 0 gives the prefix "1/", and with content "hi" the row
        // text is "1/ hi".
        val indexStr = (position + 1).toString() + "/"
        val content = "$indexStr ${info.content}"
        val builder = SpannableStringBuilder(content)
        // The first span covers only the prefix, characters 0 to 2 for "1/". The second span
        // covers the space and the content in opaque white, since -0x1 is 0xFFFFFFFF.
        val endIndex = indexStr.length
        val color = ForegroundColorSpan(0xFF68738B.toInt())
        builder.setSpan(color, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(-0x1), endIndex, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.itemView.findViewById<TextView>(R.id.tv_keys).text = builder
        holder.itemView.setOnClickListener(
            AutoReplyItemClickListener(
                info,
                this,
                position,
                holder
            )
        )
        // Three audio entries show as "(3)".
        holder.itemView.findViewById<TextView>(R.id.iv_right).text  = "(" + info.audioList.size + ")"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AutoReplyViewHolder {
        return AutoReplyViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558565, parent, false)
        )
    }

    class AutoReplyViewHolder(v: View) : RecyclerView.ViewHolder(v)

    interface AutoReplyListener {
        fun onAutoReplyClick(index: Int, info: AutoReplyInfo?)
    }
}

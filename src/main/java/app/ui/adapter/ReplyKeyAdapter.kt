/*
 * Lists auto-reply entries, each with an editable keys field and a nested list of its audio items.
 * The entries list is passed in and held directly, so changes to it show only after the caller
 * notifies the adapter.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_reply_key.view.*

class ReplyKeyAdapter(
    val context: Context?, val items: ArrayList<AutoReplyInfo>, val listener: ReplyKeyCallback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = LayoutInflater.from(parent.context).inflate(R.layout.item_reply_key, parent, false)
        return ReplyKeyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ReplyKeyViewHolder).apply {
            val item = items[position]
            itemView.et_keys.setText(item.content)
            val audioItems = item.audioList
            val audioListener = DefaultAudioChangeListener()
            // A new nested adapter and callback are built over the entry's audioList on every
            // bind, so a recycled row drops the previous entry's adapter. The add button then
            // appends entries to this adapter through AddAudioClickListener.
            val adapter = AudioTextAdapter(context, audioItems, audioListener)
            itemView.rv_reply_content.adapter = adapter
            itemView.iv_content_add.setOnClickListener(AddAudioClickListener(adapter))
        }
    }

    interface ReplyKeyCallback {

    }

    class ReplyKeyViewHolder(view: View) : RecyclerView.ViewHolder(view)

}

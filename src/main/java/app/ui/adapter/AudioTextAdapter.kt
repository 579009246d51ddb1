/*
 * Shows each AudioNetworkInfo's text in an editable field, one row per entry. Binding only pushes
 * item.text into et_content with setText. Nothing here reads the field back into the item, so
 * edits stay only in the view until a rebind overwrites them. AudioTextCallback declares no
 * methods.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

class AudioTextAdapter(
    context: Context?,
    val items: List<AudioNetworkInfo>,
    private val listener: AudioTextCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AudioTextViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558578, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AudioTextViewHolder
        val item = items[position]
        // 设置文字
        viewHolder.itemView.findViewById<EditText>(R.id.et_content).setText(item.text)
    }

    class AudioTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface AudioTextCallback
}

/*
 * Shows AudioLiveGroup entries as rows with the group name, a formatted total time and the number
 * of audio items. Each bind attaches two AudioLiveGroupClickListener instances, one on the more
 * button and one on the whole row, told apart by a first argument of 0 or 1. Both are built with
 * this adapter, whose required OnAudioGroupActionListener they can reach. appendGroups adds rows
 * at the end without rebinding the existing ones.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import unnamed.AudioLiveGroupClickListener

class AudioGroupAdapter(
    private val context: Context,
    private val groups: MutableList<AudioLiveGroup>,
    @JvmField val listener: OnAudioGroupActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AudioGroupViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558574, parent, false)
        )
    }

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AudioGroupViewHolder
        val group = groups[position]

        viewHolder.itemView.findViewById<TextView>(R.id.tv_group_name).text = group.name
        viewHolder.itemView.findViewById<TextView>(R.id.tv_total_time_length).text =
            context.getString(2131755354, group.totalTime)
        viewHolder.itemView.findViewById<TextView>(R.id.tv_total_count).text =
            context.getString(2131755061, group.audioList.size)

        viewHolder.itemView.findViewById<ImageView>(R.id.iv_more).setOnClickListener(
            AudioLiveGroupClickListener(0, group, this, viewHolder))
        viewHolder.itemView.setOnClickListener(
            AudioLiveGroupClickListener(1, group, this, viewHolder))
    }

    /**
     * This adds to the same list passed into the constructor, not a copy, so the caller's list
     * grows as well. Example: 5 groups plus 3 new ones notifies an insert of 3 rows starting at
     * position 5. An empty argument notifies a range of 0.
     */
    fun appendGroups(newGroups: List<AudioLiveGroup>) {
        val oldSize = groups.size
        groups.addAll(newGroups)
        notifyItemRangeInserted(oldSize, newGroups.size)
    }

    interface OnAudioGroupActionListener {
        fun onGroupClick(position: Int, group: AudioLiveGroup)
        fun onGroupMoreClick(position: Int, group: AudioLiveGroup)
    }

    class AudioGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Lists AudioNetworkInfo entries as rows with a name and a play button. Entries that are not idle
 * also get a play bar with elapsed time, total duration and a seek bar. A single playbackPosition
 * is shared by every row, so all visible bars show the same elapsed time and percentage until the
 * caller changes it and rebinds. Taps on the play icon go through AudioNetworkClickListener.
 * Seek-bar drags go through AudioNetworkSeekListener, which toggles seeking around the drag and
 * calls the optional OnAudioNetworkActionListener.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.analytics.AppUtils
import androidx.recyclerview.widget.RecyclerView

class AudioNetworkAdapter(
    context: Context,
    val items: List<AudioNetworkInfo>,
    val listener: OnAudioNetworkActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This value is converted with /1000 in the same way as item.duration, so both must use the
     * same unit.
     */
    var playbackPosition: Long = 0
    var seeking = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AudioNetworkViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558575, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AudioNetworkViewHolder
        // State 0 hides the play bar. State 1 shows it with the second icon. Every other state
        // shows it with the icon that state 0 uses.
        var item = items[position]

        // 设置标题
        viewHolder.itemView.findViewById<TextView>(R.id.tv_name).text = item.name
        // 当前状态
        if (item.state == 0) {
            viewHolder.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(2131624064)
            viewHolder.itemView.findViewById<LinearLayout>(R.id.layout_play_bar).visibility = View.GONE
        } else {
            if (item.state == 1) {
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(2131624063)
            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_play).setImageResource(2131624064)
            }
            viewHolder.itemView.findViewById<LinearLayout>(R.id.layout_play_bar).visibility = View.VISIBLE
        }

        // 音频的长度
        viewHolder.itemView.findViewById<TextView>(R.id.tv_duration).text =
            AppUtils.formatTime(((item.duration) / 1000).toInt())
        // 当前进度
        viewHolder.itemView.findViewById<TextView>(R.id.tv_current_time).text =
            AppUtils.formatTime(((playbackPosition) / 1000).toInt())
        // Example: a position of 45000 in a 90000 duration gives 100 * 45000 / 90000 = 50. With a
        // duration of 0, the Float division gives NaN or Infinity, and toInt maps these to 0 or
        // Int.MAX_VALUE.
        var seekPercent = ((100f * playbackPosition) / item.duration).toInt()
        viewHolder.itemView.findViewById<SeekBar>(R.id.seek_bar_time).progress = seekPercent
        viewHolder.itemView.findViewById<SeekBar>(R.id.seek_bar_time)
            .setOnSeekBarChangeListener(AudioNetworkSeekListener(item, this, viewHolder))
        // 播放事件
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_play)
            .setOnClickListener(AudioNetworkClickListener(item, this, viewHolder))
    }

    class AudioNetworkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAudioNetworkActionListener {
        fun onItemPlay(position: Int, bean: AudioNetworkInfo)
        fun onItemSeek(position: Int, bean: AudioNetworkInfo)
    }
}

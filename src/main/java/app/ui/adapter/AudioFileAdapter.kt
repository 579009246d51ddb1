/*
 * Lists AudioNetworkInfo entries as rows with a name and a play button. Entries that are not idle
 * also get a play bar showing elapsed time, total duration and a seek bar. All rows share one
 * playbackPosition, so every visible play bar shows the same elapsed time and percentage; the
 * caller updates that field and rebinds. Play taps go through AudioFileClickListener. Drags go
 * through AudioFileSeekListener, which sets seeking while the thumb is held and reports the result
 * to the optional OnAudioFileActionListener.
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

class AudioFileAdapter(
    context: Context,
    val items: List<AudioNetworkInfo>,
    val listener: OnAudioFileActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both this value and item.duration are divided by 1000 before formatting, so the two must be
     * kept in the same unit.
     */
    var playbackPosition: Long = 0
    var seeking = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AudioFileViewHolder(
            LayoutInflater.from(parent.context).inflate(2131558579, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AudioFileViewHolder
        // State 0 hides the play bar. State 1 shows the bar with the second icon. Any other state
        // shows the bar with the same icon as state 0.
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
            AppUtils.formatTime(((item.duration / 1000).toInt()))
        // 当前进度
        viewHolder.itemView.findViewById<TextView>(R.id.tv_current_time).text =
            AppUtils.formatTime(((playbackPosition) / 1000).toInt())
        // Example: playbackPosition 30000 and duration 120000 give 100 * 30000 / 120000 = 25. The
        // math runs in Float, so small ratios are not truncated to 0 before scaling. A duration of
        // 0 gives NaN or Infinity, which toInt turns into 0 or Int.MAX_VALUE.
        var seekPercent = ((100f * playbackPosition) / item.duration).toInt()
        viewHolder.itemView.findViewById<SeekBar>(R.id.seek_bar_time).progress = seekPercent
        viewHolder.itemView.findViewById<SeekBar>(R.id.seek_bar_time)
            .setOnSeekBarChangeListener(AudioFileSeekListener(item, this, viewHolder))
        // 播放事件
        viewHolder.itemView.findViewById<ImageView>(R.id.iv_play)
            .setOnClickListener(AudioFileClickListener(item, this, viewHolder))
    }

    class AudioFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnAudioFileActionListener {
        fun onItemPlay(position: Int, bean: AudioNetworkInfo)
        fun onItemSeek(position: Int, bean: AudioNetworkInfo)
    }
}

/*
 * Tracks a drag on a row's seek bar. Starting a drag sets the adapter's seeking flag. Releasing
 * sends onItemSeek with the bar's progress as the first argument, not the row position, and then
 * clears the flag even when no listener is set.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.widget.SeekBar

class AudioFileSeekListener(
    private val info: AudioNetworkInfo,
    private val adapter: AudioFileAdapter,
    private val holder: AudioFileAdapter.AudioFileViewHolder
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        adapter.seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        adapter.listener?.run {
            val seekBar = holder.itemView.findViewById<SeekBar>(R.id.seek_bar_time)
            onItemSeek(seekBar.progress, info)
        }
        adapter.seeking = false
    }
}

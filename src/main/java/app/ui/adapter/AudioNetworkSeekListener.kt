/*
 * Handles a drag on a row's seek bar. While the thumb is held, the adapter's seeking flag is true.
 * On release, onItemSeek receives the bar's current progress in place of a row position, along
 * with the bound item. The flag is cleared afterwards even if no listener exists.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import android.widget.SeekBar

class AudioNetworkSeekListener(
    private val info: AudioNetworkInfo,
    private val adapter: AudioNetworkAdapter,
    private val holder: AudioNetworkAdapter.AudioNetworkViewHolder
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

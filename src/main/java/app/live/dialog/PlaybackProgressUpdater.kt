/*
 * Runnable that reads the player's position and duration, then writes a position/duration label
 * and a percentage to both the progress bar and the seek bar.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import app.analytics.AppUtils

/** 读取播放器进度并更新播放时间和进度条。 */
class PlaybackProgressUpdater(private val dialog: AudioLiveRecordDialog) : Runnable {
    override fun run() {
        val position = dialog.mExoPlayer.currentPosition
        val duration = dialog.mExoPlayer.duration
        // Duration is unknown or zero before preparation; returning early avoids a division by
        // zero and leaves the views unchanged.
        if (duration <= 0) return

        dialog.findViewById<TextView>(R.id.tv_audio_time).text =
            StringBuilder()
                .append(AppUtils.formatTime((position / 1000).toInt()))
                .append('/')
                .append(AppUtils.formatTime((duration / 1000).toInt()))
                .toString()

        // Example: position 45000 ms of 180000 ms gives 25; the float math keeps the ratio from
        // truncating to 0.
        val progress = (100f * position / duration).toInt()
        dialog.findViewById<ProgressBar>(R.id.progress_bar_audio).progress = progress
        dialog.findViewById<SeekBar>(R.id.seek_bar_audio).progress = progress
    }
}

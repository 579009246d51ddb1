/*
 * Runnable that moves the record dialog into its recorded state and loads the recorded file into
 * the shared ExoPlayer without starting playback. It first switches the visible layouts and
 * labels, then clears the dialog's isPlaying and isPaused flags. Next it stops any current
 * playback. Last, it builds a progressive media source from mFilePath and prepares it.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AppUtils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.Player

/** 录音完成后切换到已录制状态，并用录音文件重新准备播放器。 */
class PreparePlaybackTask(private val dialog: AudioLiveRecordDialog) : Runnable {
    override fun run() {
        dialog.findViewById<ImageView>(R.id.iv_record_start).visibility = View.VISIBLE
        dialog.findViewById<ImageView>(R.id.iv_record_stop).visibility = View.GONE

        dialog.findViewById<TextView>(R.id.tv_record_state).setText(2131755079)
        dialog.findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
        // Only the recorded-state layout stays visible; the playback row is INVISIBLE rather than
        // GONE, so it still takes up its space.
        dialog.findViewById<LinearLayout>(R.id.layout_state_none).visibility = View.GONE
        dialog.findViewById<LinearLayout>(R.id.layout_state_playing).visibility = View.GONE
        dialog.findViewById<LinearLayout>(R.id.layout_state_recorded).visibility = View.VISIBLE
        dialog.findViewById<LinearLayout>(R.id.layout_audio_play).visibility = View.INVISIBLE
        dialog.findViewById<TextView>(R.id.tv_audio_name).text = AppUtils.recordAudioName()
        Log.d("123", "recordComplete path: ${dialog.mFilePath}")

        // The flags are reset before reloading, so readers such as PlayButtonUpdater show the idle
        // icon.
        dialog.isPlaying = false
        dialog.isPaused = false

        // 若仍在播放，先停止
        if (dialog.mExoPlayer.isPlaying) {
            // stop(false) halts playback without clearing the player; the new source set below
            // replaces the old one.
            dialog.mExoPlayer.stop(false)
        }

        // 用录音文件路径构建媒体源
        val ctx = dialog.mContext
        val dataSourceFactory = DefaultDataSourceFactory(ctx)
        val extractorsFactory = DefaultExtractorsFactory()
        val mediaItem = MediaItem.Builder().setUri(dialog.mFilePath).build()
        // Progressive source with the default DRM provider and load-error policy.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .createMediaSource(mediaItem)
        // true resets the playback position to the start of the new source.
        dialog.mExoPlayer.setMediaSource(mediaSource, true)
        dialog.mExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF)
        // With playWhenReady false, prepare() loads the file but playback waits for an explicit
        // play.
        dialog.mExoPlayer.setPlayWhenReady(false)
        dialog.mExoPlayer.setVolume(1.0f)
        dialog.mExoPlayer.prepare()
    }
}

package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AppUtils
import java.util.Objects

/** 录音完成后切换到已录制状态，并用录音文件重新准备播放器。 */
class PreparePlaybackTask(private val dialog: AudioLiveRecordDialog) : Runnable {
    /**
     * Shows the start button and the recorded layout; the play row is INVISIBLE, so it keeps its
     * space in the layout while hidden.
     */
    override fun run() {
        dialog.findViewById<ImageView>(R.id.iv_record_start).visibility = View.VISIBLE
        dialog.findViewById<ImageView>(R.id.iv_record_stop).visibility = View.GONE

        dialog.findViewById<TextView>(R.id.tv_record_state).setText(2131755079)
        dialog.findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
        dialog.findViewById<LinearLayout>(R.id.layout_state_none).visibility = View.GONE
        dialog.findViewById<LinearLayout>(R.id.layout_state_playing).visibility = View.GONE
        dialog.findViewById<LinearLayout>(R.id.layout_state_recorded).visibility = View.VISIBLE
        dialog.findViewById<LinearLayout>(R.id.layout_audio_play).visibility = View.INVISIBLE
        dialog.findViewById<TextView>(R.id.tv_audio_name).text = AppUtils.recordAudioName()
        Log.d("123", "recordComplete path: ${dialog.mFilePath}")

        // Both flags are cleared before the player is rebuilt, so the dialog's state matches a
        // player that is prepared but not playing.
        dialog.isPlaying = false
        dialog.isPaused = false

        // 若仍在播放，先停止
        if (dialog.mExoPlayer.isPlaying) {
            dialog.mExoPlayer.Y(false)
        }

        // 用录音文件路径构建媒体源
        val ctx = dialog.mContext
        val dataSourceFactory = o.f.a.a.p2.p_2(ctx)
        val extractorsFactory = o.f.a.a.g2.f()
        val extractorFactory = o.f.a.a.l2.j(extractorsFactory)
        val drmProvider = o.f.a.a.f2.r_2()
        val loadErrorPolicy = o.f.a.a.p2.r_2()
        val itemBuilder = o.f.a.a.z0.c()
        itemBuilder.b(dialog.mFilePath)
        val mediaItem = itemBuilder.a()
        // requireNonNull throws NullPointerException if the built item has no b, before any source
        // is assembled.
        Objects.requireNonNull(mediaItem.b)
        val itemProperties = mediaItem.b
        val tag = itemProperties.h
        Objects.requireNonNull(itemProperties)
        val drmConfig = mediaItem.b.c
        val sessionManager: o.f.a.a.f2.u
        // Inside the lock, drmProvider.c is reused while drmConfig equals the cached
        // drmProvider.b, and is rebuilt only when the config changes.
        if (drmConfig != null && o.f.a.a.q2.i0.a >= 18) {
            sessionManager = synchronized(drmProvider.a) {
                if (!o.f.a.a.q2.i0.a(drmConfig, drmProvider.b)) {
                    drmProvider.b = drmConfig
                    drmProvider.c = drmProvider.a(drmConfig)
                }
                Objects.requireNonNull(drmProvider.c)
            }
        } else {
            sessionManager = o.f.a.a.f2.u.a
        }
        // 1048576 is 1024 * 1024.
        val mediaSource = o.f.a.a.l2.f0(
            mediaItem,
            dataSourceFactory,
            extractorFactory,
            sessionManager,
            loadErrorPolicy,
            1048576,
            null,
        )
        dialog.mExoPlayer.U(mediaSource, true)
        dialog.mExoPlayer.setRepeatMode(0)
        dialog.mExoPlayer.v(false)
        dialog.mExoPlayer.X(1.0f)
        // prepare() comes last, after the source and every setting are in place.
        dialog.mExoPlayer.prepare()
    }
}

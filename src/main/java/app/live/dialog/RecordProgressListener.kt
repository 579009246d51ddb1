/*
 * Frame listener that turns elapsed recording time into a timer label and a percentage, measured
 * against a fixed 30-second cap. It posts UI work to the main thread through a view. Once past the
 * dialog's stop threshold, it asks the dialog a single time to stop recording.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import app.analytics.AppUtils
import app.audio.AudioFrameListener
import java.util.concurrent.TimeUnit

/**
 * 每个音频帧的录音进度监听器。
 * 在主线程更新录音计时/进度UI。
 */
class RecordProgressListener(private val dialog: AudioLiveRecordDialog) : AudioFrameListener {
    override fun onFrame(bytes: ByteArray?, offset: Int, length: Int, elapsedNs: Long) {
        // Example: elapsedNs 12500000000 becomes 12500 ms, formatted from 12 seconds, with
        // progress 12500*100/30/1000 = 41.
        val elapsedMs = TimeUnit.MILLISECONDS.convert(elapsedNs, TimeUnit.NANOSECONDS)
        // View updates are posted through a view, and isRecording is checked again when the post
        // runs, because recording may have ended in the meantime.
        dialog.findViewById<TextView>(R.id.tv_cancel).post {
            if (dialog.isRecording.get()) {
                dialog.findViewById<TextView>(R.id.tv_record_time).text =
                    StringBuilder()
                        .append(AppUtils.formatTime((elapsedMs / 1000).toInt()))
                        .append("/00:30")
                        .toString()

                val progress = (elapsedMs * 100.0f / 30 / 1000).toInt()
                dialog.findViewById<ProgressBar>(R.id.progress_bar_time).progress = progress
                dialog.findViewById<SeekBar>(R.id.seek_bar_time).progress = progress
            }
        }

        // 超过 startTime 500 毫秒后自动停止录音，只触发一次
        if (elapsedMs > dialog.startTime + 500 && dialog.stopTriggered.get() == 0) {
            dialog.stopTriggered.incrementAndGet()
            dialog.findViewById<TextView>(R.id.tv_cancel).post {
                if (dialog.isRecording.get()) {
                    dialog.stopRecording()
                }
            }
        }
    }
}

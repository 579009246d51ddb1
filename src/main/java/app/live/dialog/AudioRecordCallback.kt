/*
 * Handles the result of downloading a recorded clip for AudioLiveRecordDialog. On success it reads
 * the clip's duration with a throwaway MediaPlayer, then, on the UI thread, hands a new
 * AudioNetworkInfo to the dialog's record listener and resets the recorder views. Progress and
 * failure go to the dialog's progress dialog. Every UI change is posted through the tv_cancel
 * view, so if that view is absent nothing is shown.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.cache.ToastUtil
import app.display.DownloadTracker
import java.io.File

class AudioRecordCallback(val dialog: AudioLiveRecordDialog, val recordName:String,
                          val recordFile:File) : DownloadTracker.DownloadCallback {
    override fun onSuccess(data: String?) {
        // Stays 0 if the source cannot be prepared, which routes the result to the
        // duration-failure toast below.
        var duration:Long = 0
        // 获取时长
        val player = MediaPlayer()
        try {
            player.setDataSource(data)
            player.prepare()
            duration = player.duration.toLong()
        } catch (e: Exception) {
            Log.e("123", "获取文件大小异常")
        } finally {
            player.release()
        }

        dialog.findViewById<TextView>(R.id.tv_cancel)?.post {
            dialog.progressDialog?.dismiss()

            if(duration > 0) {

                // The size comes from the local recordFile, while the duration and path come from
                // the downloaded data string.
                val beanInfo = AudioNetworkInfo.fromRecordInfo(recordName,recordFile.length(), duration, data);
                dialog.recordListener.onRecordAdded(beanInfo)

                dialog.findViewById<LinearLayout>(R.id.layout_state_none).visibility = View.VISIBLE
                dialog.findViewById<LinearLayout>(R.id.layout_state_playing).visibility = View.GONE
                dialog.findViewById<LinearLayout>(R.id.layout_state_recorded).visibility = View.GONE

                ToastUtil.showText("已添加到话术列表")
            }else {
                // 时长获取失败
                ToastUtil.showText("获取文件时长失败")
            }
        }

    }

    override fun onProgress(progress: Int) {
        dialog.findViewById<TextView>(R.id.tv_cancel)?.post {
            dialog.progressDialog?.updateProgress(progress)
        }
    }

    override fun onFailure(msg: String?) {
        dialog.findViewById<TextView>(R.id.tv_cancel)?.post {
            ToastUtil.showText(msg)
            dialog.progressDialog?.dismiss()
        }
    }
}

/*
 * Receives upload results for the audio text config screen and applies them to its auto-reply
 * data. Every callback switches to the UI thread through runOnUiThread, because each one touches
 * the progress dialog or the card view.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import app.display.UploadManager
import app.cache.ToastUtil

/**
 * 文件上传监听
 */
class AudioUploadListener(private val activity: AudioTextConfigActivity) : UploadManager.UploadListener {
    override fun onSuccess(audioList: List<MediaInfo>) {
        activity.runOnUiThread {
            activity.uploadProgressDialog?.dismiss()
            val audioNetworkInfos = ArrayList<AudioNetworkInfo>()
            for (info in audioList) {
                // Each uploaded MediaInfo becomes one AudioNetworkInfo, kept in upload order.
                val networkInfo = AudioNetworkInfo.fromMediaInfo(info)
                audioNetworkInfos.add(networkInfo)
            }
            activity.autoReplyInfo?.let {
                // The converted audio is appended only when both the reply data and its card
                // exist. If either is null the list is dropped, although the dialog has already
                // been dismissed.
                activity.audioAutoReplyCardView?.let { card ->
                    it.audioList.addAll(audioNetworkInfos)
                    card.refreshReplyList()
                }
            }
        }
    }

    override fun onProgress(progress: Int) {
        activity.runOnUiThread {
            activity.uploadProgressDialog?.updateProgress(progress)
        }
    }

    /**
     * Shows the message, then closes the dialog, and leaves the reply data unchanged.
     */
    override fun onFailure(msg: String) {
        activity.runOnUiThread {
            ToastUtil.showText(msg)
            activity.uploadProgressDialog?.dismiss()
        }
    }
}

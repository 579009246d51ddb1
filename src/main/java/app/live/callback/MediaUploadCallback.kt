/*
 * Every callback body is posted through runOnUiThread, so the upload manager can call these
 * methods from any thread. On failure, the unmute runs before the toast and before the dialog is
 * closed.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.cache.ToastUtil
import app.display.UploadManager

/**
 * 媒体上传回调：上传中更新进度弹窗；结束时关闭进度弹窗并调用 audioPlayManager.setMuted(false)，
 * 失败时额外 toast 报错。
 */
class MediaUploadCallback(
    val liveActivity: LiveActivity,
) : UploadManager.UploadListener {

    override fun onSuccess(urls: MutableList<MediaInfo>) {
        liveActivity.runOnUiThread {
            if (liveActivity.uploadProgressDialog != null) {
                liveActivity.uploadProgressDialog!!.dismiss()
            }
            // If audioPlayManager is null, the unmute is skipped.
            liveActivity.audioPlayManager?.setMuted(false)
            if (liveActivity.autoReplyInfo != null && liveActivity.mOldAutoReplyEditDialog != null) {
                throw NullPointerException()
            }
        }
    }

    override fun onProgress(percent: Int) {
        liveActivity.runOnUiThread {
            if (liveActivity.uploadProgressDialog != null) {
                liveActivity.uploadProgressDialog!!.updateProgress(percent)
            }
        }
    }

    override fun onFailure(error: String?) {
        liveActivity.runOnUiThread {
            liveActivity.audioPlayManager?.setMuted(false)
            ToastUtil.showText(error)
            if (liveActivity.uploadProgressDialog != null) {
                liveActivity.uploadProgressDialog!!.dismiss()
            }
        }
    }
}

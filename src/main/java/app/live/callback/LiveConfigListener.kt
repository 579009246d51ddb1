/*
 * Receives the settings submitted from LiveConfigDialog, stores them on LiveActivity and then
 * starts the step that fits the live type. Each submit creates a new random session id, saves the
 * platform id and the auto reply url, and caches that url under a key built from the live detail
 * id. Stream type 2 keeps the Tencent session info only when it passes check(). Stream type 1 does
 * the same for the local session info and also broadcasts it to the playback service within this
 * package. The two save callbacks only request storage write permission, each with its own request
 * code.
 */
package app.live.callback

import ai.cyvato.dh_live.bean.live.DYLocalLiveSessionInfo
import ai.cyvato.dh_live.bean.live.TencentLoginSessionInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import ai.cyvato.dh_live.ui.dialog.LiveConfigDialog
import android.Manifest
import android.content.Intent
import app.cache.ACache
import java.util.UUID

class LiveConfigListener(val activity: LiveActivity) :
    LiveConfigDialog.LiveConfigCallback {
    override fun submitLiveConfig(
        streamType: Int,
        replyUrl: String,
        tencentLoginSessionInfo: TencentLoginSessionInfo?,
        dyLocalLiveSessionInfo: DYLocalLiveSessionInfo?
    ) {
        activity.mSessionId = UUID.randomUUID().toString()
        activity.mPlatformId = streamType
        activity.mAudioAutoReplyUrl = replyUrl
        if (streamType == 2 && tencentLoginSessionInfo != null && tencentLoginSessionInfo.check()) {
            activity.mTencentLoginSessionInfo = tencentLoginSessionInfo
        }
        if (streamType == 1 && dyLocalLiveSessionInfo != null && dyLocalLiveSessionInfo.check()) {
            activity.mDYLocalLiveSessionInfo = dyLocalLiveSessionInfo
            val playbackTool = activity.livePlaybackTool
            if (playbackTool != null) {
                val sessionInfo = activity.mDYLocalLiveSessionInfo
                val intent = Intent("ai.cyvato.dh_live_service.live_playback")
                intent.putExtra("type", "startupDYLocalLive")
                intent.putExtra("dyLocalLiveSessionInfo", sessionInfo)
                intent.setPackage(activity.packageName)
                activity.sendBroadcast(intent)
            }
        }
        ACache.getInstance(activity.mContext).put(
            String.format("key_cache_live_auto_reply_url_douyin_%d", activity.mLiveDetailBean.id),
            activity.mAudioAutoReplyUrl
        )
        // liveType 2 goes to batch text synthesis, 1 and 3 fall through to firstGenerate, and any
        // other value goes straight to the countdown; the returns keep firstGenerate from also
        // running in those two cases.
        when (activity.mLiveDetailBean.liveType) {
            1 -> {}
            2 -> {
                activity.batchTextSynth()
                return
            }
            3 -> {}
            else -> {
                activity.toCountDown()
                return
            }
        }
        activity.firstGenerate()
    }

    override fun saveTencentCode() {
        activity.requestPermission(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            activity.coverRequest
        )
    }

    override fun saveDouyinCode() {
        activity.requestPermission(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            activity.screenshotRequest
        )
    }
}

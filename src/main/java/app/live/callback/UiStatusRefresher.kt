/*
 * Applies one of six screen layouts to the live activity, chosen by the ordinal of a UiStatus
 * value. A caller builds the refresher with the target status and posts it as a Runnable, so run
 * must execute on the UI thread, where views may be changed. run first records the status on the
 * activity. It then toggles panel visibility, the fullscreen window flag and the refreshing
 * animation, reading mLiveDetailBean's liveType and liveFrame to pick media views. Only the last
 * branch starts playback: it broadcasts an audio start request and starts the audio and
 * display-video managers.
 */
package app.live.callback

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.live.LiveActivity

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The status is fixed at construction, so running the same instance again reapplies the same
 * layout.
 */
class UiStatusRefresher(private val activity: LiveActivity, private val status: LiveActivity.UiStatus) : Runnable {
    override fun run() {
        // Stored before any view is touched, so activity.uiStatus is updated even for ordinals
        // that no branch below handles.
        activity.uiStatus = status
        Log.e("123", "refreshUi UiStatus ${activity.uiStatus.name}")

        // Branches on the ordinal, not the constant, so the numbers follow the declaration order
        // in LiveActivity.UiStatus. Reordering or inserting constants there changes which layout
        // each status gets, and an ordinal above 5 changes no view.
        when (status.ordinal) {
            0 -> {
                // 取消全屏
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                // 加载刷新动画
                Glide.with(LiveApp.instance).asGif().load(2131623952).into(activity.findViewById<ImageView>(R.id.img_refreshing))
                activity.findViewById<LinearLayout>(R.id.layout_refreshing).visibility = View.VISIBLE
                // Ordinal 0 shows the loading overlay over the detail panel and hides the
                // countdown, stop button, preview title and GPT config panel. The name and id row
                // is shown but is only filled in by ordinals 1 and 2.
                activity.findViewById<ConstraintLayout>(R.id.layout_live_detail).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layout_countdown).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_stop_live).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.img_back).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_preview_title).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.img_refresh).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layout_name_and_id).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layout_gpt_config).visibility = View.GONE
            }

            1 -> {
                // 停止刷新动画
                Glide.with(LiveApp.instance).clear(activity.findViewById<ImageView>(R.id.img_refreshing))
                activity.findViewById<LinearLayout>(R.id.layout_refreshing).visibility = View.GONE

                // Ordinal 1 changes only the overlay and the name and id texts, leaving every
                // other view as ordinal 0 set it.
                val bean = activity.mLiveDetailBean
                activity.findViewById<TextView>(R.id.tv_name).text = bean.liveName
                // A TextView must be selected for a marquee ellipsize to scroll, so a long name
                // can scroll if the layout uses marquee.
                activity.findViewById<TextView>(R.id.tv_name).isSelected = true
                // The id is passed as the format argument of a string resource, so that resource's
                // format decides how the id reads.
                activity.findViewById<TextView>(R.id.tv_id).text = activity.getString(2131755489, bean.id)
            }

            2 -> {
                // 取消全屏
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                // The dub icon shows for liveType 1, 2 or 3; type 0 or any other value hides it.
                activity.findViewById<ImageView>(R.id.iv_gpt_dub).visibility =
                    if (activity.mLiveDetailBean.liveType == 1 ||
                        activity.mLiveDetailBean.liveType == 2 ||
                        activity.mLiveDetailBean.liveType == 3
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // liveFrame picks which background fills the stage: 0 shows the AI-mode
                // background, 1 none of the three, 2 the camera preview and 3 the video player.
                // Any other value leaves all three views as they were.
                when (activity.mLiveDetailBean.liveFrame) {
                    0 -> {
                        activity.findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        activity.findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
                        activity.findViewById<View>(R.id.bg_ai_mode).visibility = View.VISIBLE
                    }

                    1 -> {
                        activity.findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        activity.findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
                        activity.findViewById<View>(R.id.bg_ai_mode).visibility = View.GONE
                    }

                    2 -> {
                        activity.findViewById<PreviewView>(R.id.previewView).visibility = View.VISIBLE
                        activity.findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
                        activity.findViewById<View>(R.id.bg_ai_mode).visibility = View.GONE
                    }

                    3 -> {
                        activity.findViewById<PreviewView>(R.id.previewView).visibility = View.GONE
                        activity.findViewById<PlayerView>(R.id.playerView).visibility = View.VISIBLE
                        activity.findViewById<View>(R.id.bg_ai_mode).visibility = View.GONE
                    }
                }

                activity.findViewById<ConstraintLayout>(R.id.layout_live_detail).visibility = View.VISIBLE
                activity.findViewById<ConstraintLayout>(R.id.layout_ai_live).visibility = View.GONE
                // Camera switching is offered only alongside the camera preview, that is, for
                // liveFrame 2.
                activity.findViewById<LinearLayout>(R.id.layout_camera_switch).visibility =
                    if (activity.mLiveDetailBean.liveFrame == 2) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // A null audio bean or a null audio list counts as zero tracks. The player
                // controls stay hidden unless at least one track exists; for example, an empty
                // list gives 0, which hides them.
                val audioCount = activity.greenScreenAudioBean?.audioList?.size ?: 0
                activity.findViewById<LinearLayout>(R.id.layout_audio_player).visibility =
                    if (audioCount > 0) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                activity.findViewById<LinearLayout>(R.id.layout_countdown).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_stop_live).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.img_back).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_preview_title).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.img_refresh).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layout_name_and_id).visibility = View.VISIBLE
                // Unlike ordinal 0, this status shows the GPT label and the GPT config panel.
                activity.findViewById<TextView>(R.id.tv_gpt_live).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layout_gpt_config).visibility = View.VISIBLE

                // The name and id are set again here, so this layout is complete even when ordinal
                // 1 did not run first.
                val bean = activity.mLiveDetailBean
                activity.findViewById<TextView>(R.id.tv_name).text = bean.liveName
                activity.findViewById<TextView>(R.id.tv_name).isSelected = true
                activity.findViewById<TextView>(R.id.tv_id).text = activity.getString(2131755489, bean.id)
            }

            // Ordinal 3 turns the detail panel into a preview screen: the title is shown, while
            // refresh, name and id, GPT config, camera switch and audio controls are hidden. It
            // leaves the fullscreen flag unchanged, so it keeps whatever the previous status set.
            3 -> {
                activity.findViewById<LinearLayout>(R.id.layout_refreshing).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.layout_live_detail).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.layout_camera_switch).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_audio).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_audio_player).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_countdown).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_stop_live).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.img_back).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_preview_title).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.img_refresh).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_name_and_id).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_gpt_config).visibility = View.GONE
            }

            // Ordinal 4 hides the whole detail panel and goes fullscreen. It does not set
            // img_back, img_refresh or the name and id row, so they keep their earlier visibility.
            4 -> {
                // 隐藏状态栏
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                activity.findViewById<LinearLayout>(R.id.layout_refreshing).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.layout_live_detail).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_stop_live).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_countdown).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_gpt_config).visibility = View.GONE
            }

            // Ordinal 5 hides every control and starts playback; unlike ordinal 4, it does not
            // change the fullscreen flag.
            5 -> {
                activity.findViewById<LinearLayout>(R.id.layout_countdown).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_refreshing).visibility = View.GONE
                activity.findViewById<ConstraintLayout>(R.id.layout_live_detail).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_countdown).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_stop_live).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.img_back).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_preview_title).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.img_refresh).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_name_and_id).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.layout_gpt_config).visibility = View.GONE

                // layout_screen shows for liveFrame 1, 2 or 3 and hides for 0 or a negative value.
                if (activity.mLiveDetailBean.liveFrame > 0) {
                    activity.findViewById<View>(R.id.layout_screen).visibility = View.VISIBLE
                } else {
                    activity.findViewById<View>(R.id.layout_screen).visibility = View.GONE
                }

                // For liveType 0 or 2, audio is requested by broadcast, but only when
                // livePlaybackTool exists; the tool itself is only null-checked here.
                if (activity.mLiveDetailBean.liveType == 0 ||
                    activity.mLiveDetailBean.liveType == 2
                ) {
                    val playbackTool = activity.livePlaybackTool
                    if (playbackTool != null) {
                        val bean = activity.mLiveDetailBean
                        val sessionId = activity.mSessionId
                        // 通知直播服务开始播放音频
                        val intent = Intent("ai.cyvato.dh_live_service.live_playback")
                        intent.putExtra("type", "audioStartPlay")
                        // putExtra accepts the bean only because its type is Parcelable or
                        // Serializable.
                        intent.putExtra("LiveDetailBean", bean)
                        intent.putExtra("sessionId", sessionId)
                        activity.sendBroadcast(intent)
                    }
                }

                // Green-screen audio starts whenever a bean is present, regardless of liveType; if
                // audioPlayManager is null, nothing plays.
                if (activity.greenScreenAudioBean != null) {
                    activity.audioPlayManager?.start(activity.greenScreenAudioBean!!)
                }

                if (activity.mLiveDetailBean.liveFrame == 3) {
                    // Only the video-player frame starts display playback, using info built from
                    // the bean and the activity context. This matches the PlayerView that ordinal
                    // 2 shows for liveFrame 3.
                    activity.mDisplayVideoManager?.startPlayback(activity.mLiveDetailBean.getDisplayInfo(activity.mContext))
                }

                // The AI live panel appears only for frame 0, and its manual generate button only
                // for liveType 1. For example, liveFrame 0 with liveType 2 shows the panel without
                // the button.
                if (activity.mLiveDetailBean.liveFrame == 0) {
                    activity.findViewById<ConstraintLayout>(R.id.layout_ai_live).visibility = View.VISIBLE
                    if (activity.mLiveDetailBean.liveType != 1) {
                        activity.findViewById<TextView>(R.id.tv_manual_generate).visibility = View.GONE
                    } else {
                        activity.findViewById<TextView>(R.id.tv_manual_generate).visibility = View.VISIBLE
                    }
                } else {
                    activity.findViewById<ConstraintLayout>(R.id.layout_ai_live).visibility = View.GONE
                }
            }
        }
    }
}

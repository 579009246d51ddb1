/*
 * Runs a live-streaming screen that shows one picture source: a remote RTMP stream, the local
 * camera through CameraX, or video playback. It also plays a background music list and starts,
 * watches and stops an AI-driven live session. Server calls go out through OkGo tagged with the
 * activity and finish in named callback classes that receive the activity, while UI changes are
 * routed through Runnables passed to runOnUiThread. The session itself runs in
 * LiveMediaPlaybackService: the activity sends it "ai.cyvato.dh_live_service.live_playback"
 * broadcasts with a "type" extra and hears back through a LiveUIReceiver on the "live_ui" action.
 * Two inner receivers keep the music player and its manager dialog in step with broadcasts from
 * the dialogs. One-time setup runs on the first onResume, guarded by needInit, which also loads
 * mLiveDetailBean; onDestroy releases players, receivers and the service.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.bg.GreenScreenAudioBean
import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.bean.live.DYLocalLiveSessionInfo
import ai.cyvato.dh_live.bean.live.LiveAnchor
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.bean.live.TencentLoginSessionInfo
import ai.cyvato.dh_live.service.LiveMediaPlaybackService
import ai.cyvato.dh_live.service.LiveUIReceiver
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity
import ai.cyvato.dh_live.ui.dialog.LiveConfigDialog
import ai.cyvato.dh_live.ui.view.photoview.ColorGradientProgressBar
import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppUtils
import app.display.GreenScreenAudioPlayer
import app.display.UploadManager
import app.display.DisplayVideoManager
import app.playback.PlaybackBroadcaster
import app.live.callback.GenerateProgressRunnable
import app.live.callback.AiAudioRemoveCallback
import app.live.callback.LiveAnchorDubListener
import app.live.callback.LiveConfigUpdateCallback
import app.live.callback.ReplyDebugUpdater
import app.live.callback.BarrageDebugTextUpdater
import app.live.callback.AudioPlayerListener
import app.live.callback.LiveDetailCallback
import app.live.callback.VolumeChangeListener
import app.live.callback.MediaUploadCallback
import app.live.callback.AutoReplyListCallback
import app.live.callback.AutoReplyBatchCallback
import app.live.callback.GptResourceCallback
import app.live.callback.TtsSynthesisTask
import app.live.callback.DismissGptLoadDialogTask
import app.live.callback.CameraProviderTask
import app.live.callback.GptCheckCallback
import app.live.callback.LiveValidateCallback
import app.live.callback.AudioPlayStopRunnable
import app.live.callback.LiveCountdownTask
import app.live.callback.LiveDisplayListener
import app.live.callback.AiFirstProgressRunnable
import app.live.callback.LiveConfigListener
import app.live.callback.LiveDestroyStatCallback
import app.live.callback.LiveHeartBeatCallback
import app.live.callback.LiveSessionStartCallback
import app.live.callback.LiveAiCallback
import app.live.callback.NoOpListener
import app.live.callback.LoadDisplayDismissCallback
import app.live.callback.GptLoadingCallback
import app.live.callback.AiPlayingInfoUpdater
import app.live.callback.UiStatusRefresher
import unnamed.LiveToolbarClickListener
import app.live.callback.RemoteCameraErrorListener
import app.live.callback.RemoteCameraInfoListener
import app.live.callback.LivePlayerStopper
import app.live.callback.VideoSizeAdjuster
import app.live.callback.LivePlaybackDeleteCallback
import app.live.callback.StopLiveRunnable
import app.live.callback.PlayListUpdater
import app.live.callback.GenerateFailedTask
import app.live.callback.TtsResultHandler
import app.live.callback.LiveSurfaceListener
import app.live.callback.DisplayInfoUpdateCallback
import app.live.callback.LiveInfoUpdateCallback
import app.ui.adapter.PlayInfoAdapter
import app.live.dialog.AnchorDubDialog
import app.live.dialog.DubSettingsDialog
import app.live.dialog.AudioManagerDialog
import app.live.dialog.TextEditDialog
import app.live.dialog.VolumeDialog
import app.live.dialog.AutoReplyDialog2
import app.live.dialog.ConfirmDialog3
import app.live.dialog.LiveDisplayDialog
import app.live.dialog.FullscreenCancelDialog
import app.live.dialog.ReconnectDialog
import app.live.dialog.LoadingDialog
import app.live.dialog.MessageDialog
import app.live.dialog.ManualGenerateEditDialog
import app.live.dialog.AutoReplyDialog
import app.live.dialog.SaveTencentQrCodeTask
import app.live.dialog.SaveQrCodeJpegTask
import app.live.dialog.ProgressDialog
import app.cache.ApiConfig
import app.cache.ACache
import app.cache.ClickThrottle
import app.cache.ToastUtil
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.android.exoplayer2.ui.PlayerView
import com.google.common.util.concurrent.ListenableFuture
import com.lzy.okgo.OkGo
import java.io.IOException
import java.util.LinkedHashSet
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class LiveActivity : BaseActivity() {
    /**
     * Inner class, so each action can reach the activity's music fields directly; it is registered
     * for seven actions in onCreate and unregistered in onDestroy.
     */
    inner class LiveBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ai.cyvato.dh_live.ui.activity.live.audioVolumeChange" -> {
                    // A missing extra falls back to 50 on the 0–100 scale that changeAudioVolume
                    // later divides by 100.
                    val volume = intent.getIntExtra("volume", 50)
                    Log.e("123", "收到音乐音量变化的通知")
                    changeAudioVolume(volume)
                }
                "ai.cyvato.dh_live.ui.activity.live.bgVolumeChange" -> {
                    intent.getIntExtra("volume", 50)
                    Log.e("123", "收到背景音量变化的通知")
                }
                "ai.cyvato.dh_live.ui.activity.live.audioPlayChange" -> {
                    // A position equal to the player's current index toggles pause and resume, and
                    // any other valid index switches track; both cases go through
                    // changeAudioPosition.
                    val current = intent.getIntExtra("position", 0)
                    Log.e("123", "收到播放位置改变的通知: $current")
                    changeAudioPosition(current)
                }
                "ai.cyvato.dh_live.ui.activity.live.audioPlayMoveForward" -> {
                    // Shifts the current index down by one, then hides the bar and stops the
                    // player if the list has become empty.
                    changeAudioMoveForward()
                    clearEmptyAudioList()
                }
                "ai.cyvato.dh_live.ui.activity.live.audioPlayDeleteCurrent" -> {
                    Log.e("123", "删除到正在播放的音频，重新播放下一个")
                    // deleteAudioCurrent steps the index back and calls playNext;
                    // clearEmptyAudioList then hides the bar if nothing is left.
                    deleteAudioCurrent()
                    clearEmptyAudioList()
                }
                "ai.cyvato.dh_live.ui.activity.live.audioForceStart" -> {
                    // A restart only happens when a music group exists. The bar is made visible
                    // before the stop and start, so it shows even if it was hidden for an empty
                    // list. ResultCallback kind 0 sends this action after tracks are added to an
                    // empty list.
                    if (greenScreenAudioBean != null) {
                        findViewById<LinearLayout>(R.id.layout_audio_player).visibility = View.VISIBLE
                        audioPlayManager?.stop()
                        audioPlayManager?.start(greenScreenAudioBean)
                    }
                }
                "ai.cyvato.dh_live.ui.activity.live.audioPlayDeleteAll" -> {
                    // Removing every track hides the bar and stops playback, again only when a
                    // group exists.
                    if (greenScreenAudioBean != null) {
                        findViewById<LinearLayout>(R.id.layout_audio_player).visibility = View.GONE
                        audioPlayManager?.stop()
                    }
                }
            }
        }

        /**
         * Shared clean-up after removals: a null list is left alone, and only a list that is
         * present and has size 0 hides the bar and stops the player.
         */
        private fun clearEmptyAudioList() {
            if (greenScreenAudioBean == null) return

            val audioList = greenScreenAudioBean!!.getAudioList()
            if (audioList != null && audioList.size == 0) {
                findViewById<LinearLayout>(R.id.layout_audio_player).visibility = View.GONE
                audioPlayManager?.stop()
            }
        }
    }

    /**
     * Keeps the audio manager dialog's list in step with the player. Each action does nothing when
     * the dialog or its adapter is null, so it only has an effect once chooseAudio or the first
     * audio selection has created the dialog.
     */
    inner class AudioPlayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "ai.cyvato.dh_live.ui.activity.live.AudioPlayPause" -> {
                    val dialog = audioManagerDialog
                    if (dialog != null) {
                        val audioGroupAudioAdapter = dialog.audioAdapter
                        if (audioGroupAudioAdapter != null) {
                            audioGroupAudioAdapter.playing = true // MediaAdapter keeps the paused state in "playing"
                            audioGroupAudioAdapter.notifyDataSetChanged()
                        }
                    }
                }
                "ai.cyvato.dh_live.ui.activity.live.AudioPlayBroadcastReceiver" -> {
                    // The id is only logged. The position becomes the highlighted row, and
                    // clearing the inverted "playing" flag marks that row as not paused.
                    val id = intent.getLongExtra("id", 0L)
                    val position = intent.getIntExtra("position", 0)
                    Log.e("123", "收到音乐播放变化的广播，更新列表 position: ${position}id: $id")
                    val dialog = audioManagerDialog
                    if (dialog != null) {
                        val audioGroupAudioAdapter = dialog.audioAdapter
                        if (audioGroupAudioAdapter != null) {
                            audioGroupAudioAdapter.playing = false
                            audioGroupAudioAdapter.playingPosition = position
                            audioGroupAudioAdapter.notifyDataSetChanged()
                        }
                    }
                }
                "ai.cyvato.dh_live.ui.activity.live.AudioPlayRestart" -> {
                    val dialog = audioManagerDialog
                    if (dialog != null) {
                        val audioGroupAudioAdapter = dialog.audioAdapter
                        if (audioGroupAudioAdapter != null) {
                            // A restart clears the same flag but leaves the highlighted row where
                            // it was.
                            audioGroupAudioAdapter.playing = false
                            audioGroupAudioAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * States handed to UiStatusRefresher. uiStatus is read by the back button, the back key and
     * fillGPTContent to choose between leaving the screen, going back to RELOAD, or feeding the
     * live session.
     */
    enum class UiStatus {
        REFRESHING,
        REFRESH_COMPLETE,
        RELOAD,
        PREVIEW_LIVE,
        PREPARE_LIVE,
        LIVE
    }

    /**
     * Player for the remote RTMP picture (liveFrame 1). openRemoteCamera replaces and releases it,
     * and onDestroy releases it.
     */
    var gptRemoteCameraPlayer: IjkMediaPlayer? = null
    /**
     * CameraX state for the local camera (liveFrame 2). The provider future is requested only
     * after camera permission is granted, and bindPreview binds the preview to this activity's
     * lifecycle.
     */
    var cameraProvider: ProcessCameraProvider? = null
    var preview: Preview? = null
    var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null
    var camera: Camera? = null

    /**
     * The loading dialog shown while a picture source connects, the reconnect dialog shown after a
     * failed RTMP start, and the picture-source settings dialog.
     */
    var gptLiveLoadDisplayDialog: FullscreenCancelDialog? = null
    var gptLiveLoadDisplayErrorDialog: ReconnectDialog? = null
    var gptLiveConfigDisplayDialog: LiveDisplayDialog? = null
    var audioTextAnchorDubDialog: AnchorDubDialog? = null

    /**
     * Assigned from LiveApp's editLiveDetail on the first onResume and again after a successful
     * config result. Any member that reads it before the first onResume throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLiveDetailBean: LiveDetailBean
    var loadingGPTResourceDilaog: LoadingDialog? = null
    @JvmField var lastRefreshTime: Long = 0

    var clickFlag = false
    var mStopLiveDialog: ConfirmDialog3? = null
    private var liveConfigDialog: LiveConfigDialog? = null
    var loadingDialog: MessageDialog? = null

    /**
     * Percentage from 0 to 100 shown on the first-generation progress bar; firstGenerate resets it
     * and aiFirstProgress advances it.
     */
    var virtuallyProgress = 0
    var loadingProgress2Dialog: MessageDialog? = null
    /**
     * Set when fillGPTContent sends a TTS task before the session reaches LIVE.
     */
    var mFirstTTS = false
    var tempConfirmDialog: ConfirmDialog3? = null

    /**
     * Countdown timer created in toCountDown; both the timer and its task are cancelled when a
     * stop is confirmed and in onDestroy.
     */
    var timer: Timer? = null
    var timerTask: TimerTask? = null

    /**
     * Tap-burst tracking state for checkContinuousClick.
     */
    private var lastClickTime: Long = 0
    /**
     * Seconds left in the pre-live countdown, set to 5 in toCountDown.
     */
    var countDownSeconds = 0
    private var clickCount = 0

    /**
     * Surface given to the RTMP player in openRemoteCamera.
     */
    var mSurface: Surface? = null
    /**
     * Mapped in statisticsLiveStart: 1 sends livePlatform 0, 2 sends 1, and any other value sends
     * -1.
     */
    var mPlatformId = 0

    /**
     * The music group for this live id, loaded in onResume or built from a new selection. When it
     * is null, chooseAudio opens the file picker instead of the manager dialog, and the receivers
     * skip their restart and stop work.
     */
    var greenScreenAudioBean: GreenScreenAudioBean? = null
    var audioPlayManager: GreenScreenAudioPlayer? = null
    var batchTtsRunning = false
    var currentPlayAudio: MediaInfo? = null
    var currentPlayAudioIndex = 0
    var audioPlayerPause = false
    /**
     * Reset to 0 when the user chooses to reconnect in showReconnectDialog.
     */
    var mReconnectCount = 0

    var audioVolumeControlDialog: VolumeDialog? = null
    /**
     * Receivers kept so onDestroy can unregister them. audioManagerDialog is read by
     * AudioPlayBroadcastReceiver and by ResultCallback kind 0.
     */
    var liveBroadcastReceiver: LiveBroadcastReceiver? = null
    var audioPlayBroadcastReceiver: AudioPlayBroadcastReceiver? = null
    var audioManagerDialog: AudioManagerDialog? = null

    var mPlayingAIInfo: AILivePlayInfo? = null
    /**
     * List handed to PlayInfoAdapter in onResume.
     */
    var aiPlayList = ArrayList<AILivePlayInfo>()
    var mAudioTextEditDialog: TextEditDialog? = null
    var uploadProgressDialog: ProgressDialog? = null
    var mDisplayVideoManager: DisplayVideoManager? = null
    /**
     * Auto-reply address, where empty means none. It is loaded from ACache in onResume, sent as
     * liveUrl in statisticsLiveStart only when non-empty, and passed to LiveConfigDialog.
     */
    var mAudioAutoReplyUrl = ""

    var mTencentLoginSessionInfo: TencentLoginSessionInfo? = null
    var mDYLocalLiveSessionInfo: DYLocalLiveSessionInfo? = null
    var mAutoReplyEditDialog: AutoReplyDialog2? = null
    var autoReplyInfo: AutoReplyInfo? = null

    var aiLivePlayAdapter: PlayInfoAdapter? = null
    var mDeleteTipDialog: ConfirmDialog3? = null
    var mManualGenerateEditDialog: ManualGenerateEditDialog? = null
    /**
     * Sender to the playback service. It is null after onDestroy, and every sender checks it
     * before broadcasting.
     */
    var livePlaybackTool: PlaybackBroadcaster? = null

    /**
     * Pause state of the AI session. layout_change_status flips it, firstGenerate clears it, and
     * each flip is broadcast to the service as the "pause" extra.
     */
    private var gptPaused = false

    /**
     * Request codes passed to requestPermission and matched in permissionsGet; each one must stay
     * distinct.
     */
    private val readStoragePermissionRequest = 112
    private val cameraPermissionRequest = 113
    val mediaSelectRequest = 115
    val requestAudioAutoReplyPermission = 117
    val screenshotRequest = 118
    val coverRequest = 119

    /**
     * True until the first onResume has run its one-time setup; onCreate sets it again.
     */
    private var needInit = true
    @JvmField var uiStatus = UiStatus.REFRESHING
    /**
     * Starts true and follows onPause and onResume. openRemoteCamera reads it to start a new RTMP
     * player muted while the screen is paused.
     */
    var mPause = true

    /**
     * Launchers are registered while the activity is being built because registerForActivityResult
     * must be called before the activity reaches STARTED. ResultCallback kind 2 handles this one,
     * for picture-source videos.
     */
    var displayVideoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(2, this))

    /**
     * Handles the first music selection, made while no group exists yet.
     */
    private val audioFileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == -1 && result.data != null) {
                // Only a result code of -1 with data gets here. A group named "音乐组" plus the live
                // id is built from LiveApp's media list and published as the app's
                // currentAudioBean. Playback then starts and the manager dialog opens at index 0.
                greenScreenAudioBean = GreenScreenAudioBean.generateAudioConfig(
                    "音乐组" + mLiveDetailBean.id,
                    LiveApp.getAppContext().mediaInfos
                )
                LiveApp.getAppContext().currentAudioBean = greenScreenAudioBean
                refreshAudioPlayer()
                audioManagerDialog = AudioManagerDialog(
                    mContext,
                    false,
                    true,
                    mLiveDetailBean.id,
                    0,
                    object : AudioManagerDialog.OnAddListener {
                        override fun onAdd() {
                            addLauncher.launch(Intent(mContext, AudioSelectActivity::class.java))
                        }
                    })
                audioManagerDialog?.show()
            }
        }

    /**
     * Handled by ResultCallback kind 1: the selected audio is uploaded for auto reply.
     */
    private val audioSelectLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(1, this))

    /**
     * The two lens selectors. layout_camera_switch swaps localCameraSelector between these two
     * instances by equality and re-runs initLiveDisplay.
     */
    private val frontCameraSelector: CameraSelector =
        CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build()
    private val backCameraSelector: CameraSelector =
        CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
    var localCameraSelector: CameraSelector = frontCameraSelector

    /**
     * Kind 3 reloads the detail after a config screen, and kind 0 appends tracks to the open audio
     * manager dialog.
     */
    private val configResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(3, this))
    var addLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ResultCallback(0, this))

    /**
     * The first play list from the service; aiFirstProgress holds the bar above 90 until this list
     * has items.
     */
    var mFirstPlayList = ArrayList<AILivePlayInfo>()
    var playIndex = -1

    // Periodic live heart beat report
    val heartBeatRunnable = Runnable { statisticsLiveHeartBeat() }
    /**
     * 30 000 ms between heart-beat reports.
     */
    val HEART_BEAT_INTERVAL = 30000L
    /**
     * Session id used by the statistics calls; when it is empty, stopLive skips the destroy
     * report.
     */
    var mSessionId = ""

    var anchorDubEditDialog: DubSettingsDialog?
        get() = null
        set(value) {}

    var mOldAutoReplyEditDialog: AutoReplyDialog?
        get() = null
        set(value) {}

    /**
     * Scales the TextureView content through a transform matrix and centres it with offsets.
     * Example one: a 1280x720 video (ratio ≈1.778) in a 1000x2000 view. 2000 > 1777, so the height
     * is kept, the width becomes 3555, the x offset is (1000-3555)/2 = -1277 and the scale is
     * 3.555 x 1.0. Example two: a 200x100 video in a 400x300 view. 300 > 800 is false, so the
     * width is kept, the height becomes 200, the y offset is 50 and the scale is 1.0 x 0.667.
     */
    fun adjustAspectRatio(videoWidth: Int, videoHeight: Int, textureView: TextureView) {
        val viewWidth = textureView.width
        val viewHeight = textureView.height
        Log.e("123", "video size : $videoWidth x  $videoHeight")
        Log.e("123", "view size : $viewWidth x  $viewHeight")
        // Double division does not throw when videoHeight is 0; it gives Infinity, or NaN for a
        // 0x0 video.
        val aspectRatio = videoWidth.toDouble() / videoHeight
        val newWidth: Int
        val newHeight: Int
        if (viewHeight > (viewWidth * aspectRatio).toInt()) {
            newWidth = (viewHeight * aspectRatio).toInt()
            newHeight = viewHeight
        } else {
            newHeight = (viewWidth / aspectRatio).toInt()
            newWidth = viewWidth
        }
        val xOffset = (viewWidth - newWidth) / 2
        val yOffset = (viewHeight - newHeight) / 2
        Log.v(
            "VideoPlayerActivity",
            "video=${videoWidth}x$videoHeight view=${viewWidth}x$viewHeight newView=${newWidth}x$newHeight off=$xOffset,$yOffset"
        )
        val matrix = Matrix()
        // getTransform loads the current matrix, but setScale then replaces its contents, so the
        // result never builds on an earlier transform. The scale factors are ratios to the view's
        // own size.
        textureView.getTransform(matrix)
        matrix.setScale(newWidth.toFloat() / viewWidth, newHeight.toFloat() / viewHeight)
        // postTranslate applies after the scale, so the offsets are in view pixels.
        matrix.postTranslate(xOffset.toFloat(), yOffset.toFloat())
        textureView.setTransform(matrix)
    }

    // Fake progress for the first generation, advances until the first play list is ready
    fun aiFirstProgress() {
        // Exactly 100 ends the loop by running GenerateProgressRunnable. The clamp below makes
        // sure 100 is reached rather than skipped over.
        if (virtuallyProgress == 100) {
            Log.e("123", "进度到100了，进入下个阶段")
            runOnUiThread(GenerateProgressRunnable(this))
        } else if (virtuallyProgress > 90 && mFirstPlayList.size == 0) {
            val delay = Random().nextInt(2000) + 1
            messageHandler.postDelayed({ aiFirstProgress() }, delay.toLong())
            Log.e("123", "东西还没好，我们再等等 -.- ")
        } else {
            // Steps are 5 or 6, every 1–1000 ms. From 88, +6 gives 94. If the list is still empty
            // it holds there; once the list has items, +5 gives 99, then +6 gives 105, which is
            // clamped to 100, and the next call finishes.
            val step = Random().nextInt(2) + 5
            Log.e("123", "获取到随机进度: $step")
            virtuallyProgress += step
            if (virtuallyProgress > 100) {
                virtuallyProgress = 100
            }
            // The view is written through runOnUiThread, because this method runs from handler
            // posts.
            runOnUiThread {
                findViewById<ColorGradientProgressBar>(R.id.layout_generate_progress)
                    .setProgress(virtuallyProgress.toFloat())
            }
            val delay = Random().nextInt(1000) + 1
            Log.e("123", "延迟${delay}ms后再检查")
            messageHandler.postDelayed({ aiFirstProgress() }, delay.toLong())
        }
    }

    /**
     * Both debug setters hand their text to a UI-thread Runnable, so they can be called from any
     * thread.
     */
    fun applyAutoReply(content: String) {
        runOnUiThread(ReplyDebugUpdater(this, content))
    }

    fun applyBarrage(content: String) {
        runOnUiThread(BarrageDebugTextUpdater(this, content))
    }

    /**
     * Marks batch TTS as running and replaces any showing loading dialog with a new one that
     * reports to GptResourceCallback. TtsSynthesisTask then runs on a new background thread.
     */
    fun batchTextSynth() {
        batchTtsRunning = true
        if (loadingGPTResourceDilaog != null && loadingGPTResourceDilaog!!.isShowing) {
            loadingGPTResourceDilaog?.dismiss()
        }
        loadingGPTResourceDilaog = LoadingDialog(mContext, GptResourceCallback(this))
        loadingGPTResourceDilaog?.show()
        Thread(TtsSynthesisTask(this)).start()
    }

    /**
     * Requests a 1080x1920 preview and uses FILL_CENTER, which keeps the aspect ratio, fills the
     * view and crops the overflow. unbindAll runs first so a lens switch leaves only the new
     * preview bound. If cameraProvider is null, nothing is bound and camera becomes null, yet the
     * loading dialog is still dismissed.
     */
    fun bindPreview() {
        val previewUseCase = Preview.Builder().setTargetResolution(Size(1080, 1920)).build()
        preview = previewUseCase
        val previewView = findViewById<PreviewView>(R.id.previewView)
        previewView.scaleType = PreviewView.ScaleType.FILL_CENTER
        previewUseCase.setSurfaceProvider(previewView.surfaceProvider)
        cameraProvider?.unbindAll()
        camera = cameraProvider?.bindToLifecycle(this, localCameraSelector, previewUseCase)
        Log.e("123", "camera，bindPreview")
        runOnUiThread(DismissGptLoadDialogTask(this))
    }

    // Tapping more than five times within a second each toggles the debug layout
    fun checkContinuousClick() {
        // Starting after a long gap, the first tap resets the count to 0. Taps two to seven, each
        // within 1 s of the previous one, raise it to 6, and the eighth tap toggles layout_debug.
        // Toggling leaves lastClickTime unchanged, so any tap within 1 s of the seventh toggles
        // again; a tap after a longer gap resets the count.
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < 1000L) {
            if (clickCount > 5) {
                val layoutDebug = findViewById<LinearLayout>(R.id.layout_debug)
                if (layoutDebug.visibility == View.VISIBLE) {
                    Log.e("123", "多次点击了，隐藏debug")
                    layoutDebug.visibility = View.GONE
                } else {
                    Log.e("123", "多次点击了，显示debug")
                    layoutDebug.visibility = View.VISIBLE
                }
            } else {
                lastClickTime = currentTimeMillis
                clickCount++
                Log.e("123", "加加加")
            }
        } else {
            clickCount = 0
            lastClickTime = currentTimeMillis
            Log.e("123", "时间长了，重置时间")
        }
    }

    /**
     * Sends the dub settings as the live's anchor to LIVE_CONFIG_UPDATE_OR_CREATE;
     * LiveConfigUpdateCallback handles the response.
     */
    fun editAudioTextAnchorDub(bean: AnchorDubBean) {
        val url = ApiConfig.LIVE_CONFIG_UPDATE_OR_CREATE
        val body = JSONObject()
        body.put("id", mLiveDetailBean.id)
        val anchor = LiveAnchor()
        // An anchor id is included only when the current detail already has an anchor whose id is
        // above 0. A null anchor counts as 0, so the body then carries no anchor id.
        if ((mLiveDetailBean.anchor?.id ?: 0) > 0) {
            anchor.id = mLiveDetailBean.anchor?.id ?: 0
        }
        anchor.rolePoint = bean.ttsSource
        anchor.rolePepole = bean.ttsSpeaker
        anchor.roleSpeed = bean.speed
        anchor.roleVoice = bean.volume
        anchor.roleIntonation = bean.intonation
        anchor.roleTtsName = bean.name
        anchor.anchorF0upKey = bean.emotion
        anchor.ttsCategory = bean.userCategory
        // roleGender is set only on the local LiveAnchor; the body below copies fields one by one
        // and leaves it out.
        anchor.roleGender = anchor.ttsCategory
        val anchorBody = JSONObject()
        if ((mLiveDetailBean.anchor?.id ?: 0) > 0) {
            anchorBody.put("id", mLiveDetailBean.anchor?.id)
        }
        anchorBody.put("liveId", mLiveDetailBean.id)
        // liveRole is never set from the dub bean, so this sends whatever value the new LiveAnchor
        // was built with.
        anchorBody.put("liveRole", anchor.liveRole)
        anchorBody.put("rolePoint", anchor.rolePoint)
        anchorBody.put("rolePepole", anchor.rolePepole)
        anchorBody.put("roleSpeed", anchor.roleSpeed)
        anchorBody.put("roleVoice", anchor.roleVoice)
        anchorBody.put("roleIntonation", anchor.roleIntonation)
        anchorBody.put("roleTtsName", anchor.roleTtsName)
        anchorBody.put("anchorF0upKey", anchor.anchorF0upKey)
        anchorBody.put("ttsCategory", anchor.ttsCategory)
        body.put("anchor", anchorBody)
        val postBody = body.toJSONString()
        Log.e("123", "POST_LIVE_APP_CONFIG_UPDATE_OR_CREATE info: url: $url body: $postBody")
        // Tagging the request with the activity lets OkGo cancel all of this screen's requests
        // together by tag.
        val request = OkGo.post<JSONObject>(url)
        request.tag(this)
        request.upJson(postBody)
        request.execute(LiveConfigUpdateCallback(this))
    }

    /**
     * Before LIVE, generated text becomes a TTS task for the service. While LIVE, the text only
     * fills the manual generate dialog, and it is dropped if that dialog is not showing.
     */
    fun fillGPTContent(content: String, type: Int) {
        if (UiStatus.LIVE != uiStatus) {
            mFirstTTS = true
            livePlaybackTool?.sendTtsTask(content, false)
        } else if (mManualGenerateEditDialog != null && mManualGenerateEditDialog!!.isShowing) {
            mManualGenerateEditDialog?.generatedText = content
        }
    }

    /**
     * Starts the first AI generation. It locks the same nine controls that stopLive unlocks, hides
     * the picture layer and shows the progress bar at 0.
     */
    fun firstGenerate() {
        gptPaused = false
        findViewById<TextView>(R.id.tv_gpt_live).isEnabled = false
        findViewById<ImageView>(R.id.iv_gpt_script).isEnabled = false
        findViewById<ImageView>(R.id.iv_gpt_auto_reply).isEnabled = false
        findViewById<ImageView>(R.id.iv_gpt_dub).isEnabled = false
        findViewById<ImageView>(R.id.iv_gpt_display).isEnabled = false
        findViewById<ImageView>(R.id.img_refresh).isEnabled = false
        findViewById<ImageView>(R.id.img_course).isEnabled = false
        findViewById<LinearLayout>(R.id.layout_camera_switch).isEnabled = false
        findViewById<LinearLayout>(R.id.layout_audio).isEnabled = false
        findViewById<View>(R.id.layout_screen).visibility = View.GONE
        findViewById<ColorGradientProgressBar>(R.id.layout_generate_progress).visibility = View.VISIBLE
        val generateHint: TextView? = findViewById(R.id.tv_generate_hint)
        generateHint?.visibility = View.VISIBLE
        findViewById<ColorGradientProgressBar>(R.id.layout_generate_progress).setProgress(0.0f)
        // liveType 1 stops the music and first asks the server through CHECK_GPT, and
        // GptCheckCallback carries on from there. Every other type tells the service to
        // startSmartPlay with the detail and session id. Without livePlaybackTool that broadcast
        // is skipped, but the progress loop still starts.
        if (mLiveDetailBean.liveType == 1) {
            audioPlayManager?.stop()
            val url = ApiConfig.CHECK_GPT
            val body = JSONObject()
            body.put("liveId", mLiveDetailBean.id)
            val postBody = body.toJSONString()
            Log.e("123", "checkGPT: url: $url body: $postBody")
            val request = OkGo.post<JSONObject>(url)
            request.tag(this)
            request.upJson(postBody)
            request.execute(GptCheckCallback(this))
        } else {
            val playbackTool = livePlaybackTool
            if (playbackTool != null) {
                val intent = Intent("ai.cyvato.dh_live_service.live_playback")
                intent.putExtra("type", "startSmartPlay")
                intent.putExtra("LiveDetailBean", mLiveDetailBean)
                intent.putExtra("sessionId", mSessionId)
                playbackTool.activity.sendBroadcast(intent)
            }
        }
        // The simulated progress restarts from 0 one second after these requests are sent.
        virtuallyProgress = 0
        messageHandler?.postDelayed(AiFirstProgressRunnable(this), 1000L)
    }

    private fun onClick(view: View) {
        // Clicks rejected by ClickThrottle.allowClick are ignored entirely.
        if (ClickThrottle.allowClick()) {
            when (view.id) {
                // During PREVIEW_LIVE, back returns to RELOAD instead of leaving. In every other
                // state, LIVE included, it finishes the activity.
                R.id.img_back -> if (uiStatus == UiStatus.PREVIEW_LIVE) {
                    runOnUiThread(UiStatusRefresher(this, UiStatus.RELOAD))
                } else {
                    finish()
                }
                R.id.img_refresh -> {
                    ToastUtil.showText(getString(2131755519))
                    Log.e("123", "这里也不知道要更新什么，假装更新成功了")
                }
                R.id.iv_ai_back -> showStopLiveDialog()
                R.id.iv_audio_bar_left -> chooseAudio()
                // Any showing volume dialog is replaced. The new one starts at the group's volume,
                // or at 50 when no group exists, and reports through VolumeChangeListener.
                R.id.iv_audio_volume -> {
                    if (audioVolumeControlDialog != null && audioVolumeControlDialog!!.isShowing) {
                        audioVolumeControlDialog?.dismiss()
                    }
                    audioVolumeControlDialog = VolumeDialog(
                        mContext,
                        greenScreenAudioBean?.getAudioVolume() ?: 50,
                        true,
                        true,
                        VolumeChangeListener(this)
                    )
                    audioVolumeControlDialog?.show()
                }
                // The auto-reply editor depends on liveType. Types 0, 1 and 3 open a config
                // activity at a type-specific step through configResultLauncher, type 2 opens
                // AutoReplyDialog2 in place, and other values do nothing.
                R.id.iv_gpt_auto_reply -> {
                    val liveType = mLiveDetailBean.liveType
                    if (liveType == 0) {
                        val intent = Intent(mContext, AudioLiveConfigActivity::class.java)
                        intent.putExtra("step", 1)
                        configResultLauncher.launch(intent)
                    } else if (liveType == 1) {
                        val autoIntent = Intent(mContext, AIAutoConfigActivity::class.java)
                        autoIntent.putExtra("step", 2)
                        configResultLauncher.launch(autoIntent)
                    } else if (liveType == 2) {
                        if (mAutoReplyEditDialog != null && mAutoReplyEditDialog!!.isShowing) {
                            mAutoReplyEditDialog?.dismiss()
                        }
                        mAutoReplyEditDialog = AutoReplyDialog2(
                            mContext,
                            mLiveDetailBean.replyInterval,
                            mLiveDetailBean.autoReplyList,
                            AutoReplyListCallback(this)
                        )
                        mAutoReplyEditDialog?.show()
                    } else if (liveType == 3) {
                        val aiIntent = Intent(mContext, AISmartConfigActivity::class.java)
                        aiIntent.putExtra("step", 2)
                        configResultLauncher.launch(aiIntent)
                    }
                }
                R.id.iv_gpt_display -> showGptLiveConfigDisplayDialog()
                // For liveType 2, the stored anchor becomes an AnchorDubBean only when both its
                // speaker and its TTS name are non-empty; otherwise the dialog opens with null.
                R.id.iv_gpt_dub -> {
                    if (mLiveDetailBean.liveType == 2) {
                        var anchorDubBean: AnchorDubBean? = null
                        val anchor: LiveAnchor? = mLiveDetailBean.anchor
                        if (anchor != null && !TextUtils.isEmpty(anchor.rolePepole)
                            && !TextUtils.isEmpty(anchor.roleTtsName)
                        ) {
                            val dubBean = AnchorDubBean()
                            // Anchor numbers are stored as strings; each is parsed as a float and
                            // truncated, so "1.5" gives 1. A rolePoint that fails to parse falls
                            // back to 10, while a failing speed, volume, intonation or emotion
                            // keeps the bean's existing value.
                            try {
                                dubBean.ttsSource = anchor.rolePoint.toFloat().toInt()
                            } catch (e: Exception) {
                                dubBean.ttsSource = 10
                            }
                            dubBean.ttsSpeaker = anchor.rolePepole
                            try {
                                dubBean.speed = anchor.roleSpeed.toFloat().toInt()
                            } catch (e: Exception) {
                            }
                            try {
                                dubBean.volume = anchor.roleVoice.toFloat().toInt()
                            } catch (e: Exception) {
                            }
                            try {
                                dubBean.intonation = anchor.roleIntonation.toFloat().toInt()
                            } catch (e: Exception) {
                            }
                            try {
                                dubBean.emotion = anchor.anchorF0upKey.toFloat().toInt()
                            } catch (e: Exception) {
                            }
                            dubBean.name = anchor.roleTtsName
                            dubBean.userCategory = anchor.roleGender
                            anchorDubBean = dubBean
                        }
                        audioTextAnchorDubDialog = AnchorDubDialog(
                            mContext,
                            anchorDubBean,
                            LiveAnchorDubListener(this)
                        )
                        audioTextAnchorDubDialog?.show()
                    } else if (mLiveDetailBean.liveType == 1) {
                        val intent = Intent(mContext, AIAutoConfigActivity::class.java)
                        intent.putExtra("step", 1)
                        configResultLauncher.launch(intent)
                    } else if (mLiveDetailBean.liveType == 3) {
                        val intent = Intent(mContext, AISmartConfigActivity::class.java)
                        intent.putExtra("step", 1)
                        configResultLauncher.launch(intent)
                    }
                }
                R.id.iv_gpt_script -> {
                    // The result of copy() is stored as LiveApp's editLiveDetail before a config
                    // screen opens. ResultCallback kind 3 reads editLiveDetail back into
                    // mLiveDetailBean only on a success result.
                    LiveApp.getAppContext().editLiveDetail = mLiveDetailBean.copy()
                    val typeCode: Int = mLiveDetailBean.liveType
                    if (typeCode == 0) {
                        val intent = Intent(mContext, AudioLiveConfigActivity::class.java)
                        intent.putExtra("step", 0)
                        configResultLauncher.launch(intent)
                    } else if (typeCode == 1) {
                        val intent = Intent(mContext, AIAutoConfigActivity::class.java)
                        intent.putExtra("step", 0)
                        configResultLauncher.launch(intent)
                    } else if (typeCode == 2) {
                        if (mAudioTextEditDialog != null && mAudioTextEditDialog!!.isShowing) {
                            mAudioTextEditDialog?.dismiss()
                        }
                        mAudioTextEditDialog = TextEditDialog(
                            mContext,
                            mLiveDetailBean,
                            LiveDetailCallback(this)
                        )
                        mAudioTextEditDialog?.show()
                    } else if (typeCode == 3) {
                        val intent = Intent(mContext, AISmartConfigActivity::class.java)
                        intent.putExtra("step", 0)
                        configResultLauncher.launch(intent)
                    }
                }
                R.id.layout_audio -> chooseAudio()
                // Switching lens re-runs initLiveDisplay. For liveFrame 2 that requests camera
                // permission again and rebinds with the new selector.
                R.id.layout_camera_switch -> {
                    localCameraSelector =
                        if (localCameraSelector == frontCameraSelector) backCameraSelector else frontCameraSelector
                    initLiveDisplay()
                }
                // Flips gptPaused, tells the service through a gptPause broadcast, then swaps the
                // icon and label. The icon and label still flip when livePlaybackTool is null.
                R.id.layout_change_status -> {
                    val paused = !gptPaused
                    gptPaused = paused
                    val playbackTool = livePlaybackTool
                    if (playbackTool != null) {
                        val intent = Intent()
                        intent.setAction("ai.cyvato.dh_live_service.live_playback")
                        intent.putExtra("type", "gptPause")
                        intent.putExtra("pause", paused)
                        playbackTool.activity.sendBroadcast(intent)
                    }
                    if (paused) {
                        findViewById<ImageView>(R.id.iv_change_status)
                            .setImageResource(R.drawable.icon_switch_play)
                        findViewById<TextView>(R.id.tv_change_status).text = "播放"
                    } else {
                        findViewById<ImageView>(R.id.iv_change_status)
                            .setImageResource(R.drawable.icon_switch_pause)
                        findViewById<TextView>(R.id.tv_change_status).text =
                            getString(R.string.status_pause)
                    }
                }
                R.id.tv_cancel_refresh -> runOnUiThread(UiStatusRefresher(this, UiStatus.REFRESH_COMPLETE))
                // Pre-live check: liveFrame 1 requires an RTMP address. Otherwise a reusable
                // loading dialog is shown and CHECK_LIVE_VALIDATE is called, with
                // LiveValidateCallback continuing the start.
                R.id.tv_gpt_live -> {
                    if (mLiveDetailBean.liveFrame == 1 && TextUtils.isEmpty(
                            mLiveDetailBean.getDisplayInfo(mContext).rtmpUrl
                        )
                    ) {
                        ToastUtil.showText("请选择一种直播画面")
                        return
                    }
                    if (loadingDialog == null) {
                        loadingDialog = MessageDialog(mContext, null, false)
                    }
                    val dialog = loadingDialog
                    if (dialog != null) {
                        dialog.message = "开播检测中..."
                        dialog.show()
                    }
                    val body = JSONObject()
                    body.put("liveId", mLiveDetailBean.id)
                    // videoLiveType is sent only for liveType 0 to 3; any other type leaves the
                    // key out.
                    var videoLiveType: Int? = null
                    when (mLiveDetailBean.liveType) {
                        0 -> videoLiveType = 0
                        1 -> videoLiveType = 1
                        2 -> videoLiveType = 2
                        3 -> videoLiveType = 3
                    }
                    if (videoLiveType != null) {
                        body.put("videoLiveType", videoLiveType)
                    }
                    val url = ApiConfig.CHECK_LIVE_VALIDATE
                    val postBody: String = body.toJSONString()
                    Log.e("123", "checkLiveValidate info: url: $url body: $postBody")
                    val request = OkGo.post<JSONObject>(url)
                    request.tag(this)
                    request.upJson(postBody)
                    request.execute(LiveValidateCallback(this))
                }
                // Opens a fresh manual generate dialog. When the detail has goods, it asks the
                // service to generate text for the first goods item with auto set to false;
                // fillGPTContent later writes the text into this dialog while LIVE.
                R.id.tv_manual_generate -> {
                    if (mManualGenerateEditDialog != null && mManualGenerateEditDialog!!.isShowing) {
                        mManualGenerateEditDialog?.dismiss()
                    }
                    mManualGenerateEditDialog = ManualGenerateEditDialog(mContext, GptLoadingCallback(this))
                    mManualGenerateEditDialog?.show()
                    val list = mLiveDetailBean.goodsDtos
                    if (list != null && list.size > 0) {
                        val playbackTool = livePlaybackTool
                        if (playbackTool != null) {
                            val goodsId = list[0].id
                            val intent = Intent()
                            intent.setAction("ai.cyvato.dh_live_service.live_playback")
                            intent.putExtra("type", "addGenerateTextTask")
                            intent.putExtra("GPTConfigDetail", mLiveDetailBean)
                            intent.putExtra("mGoodsId", goodsId)
                            intent.putExtra("auto", false)
                            playbackTool.activity.sendBroadcast(intent)
                        }
                    }
                }
                R.id.tv_stop_live -> showStopLiveDialog()
            }
        }
    }

    /**
     * Shows a cancellable loading dialog and builds a new RTMP player bound to mSurface. Any
     * previous player is stopped if it is playing, then always detached from the surface and
     * released before the new one exists. Audio starts muted while mPause is true. Preparation is
     * asynchronous: VideoSizeAdjuster, RemoteCameraInfoListener and RemoteCameraErrorListener
     * receive the outcomes. With an empty rtmpUrl nothing is played and the loading dialog stays
     * up.
     */
    fun openRemoteCamera() {
        if (gptLiveLoadDisplayDialog != null && gptLiveLoadDisplayDialog!!.isShowing) {
            gptLiveLoadDisplayDialog?.dismiss()
        }
        gptLiveLoadDisplayDialog = FullscreenCancelDialog(mContext, LivePlayerStopper(this))
        gptLiveLoadDisplayDialog?.show()
        val oldPlayer = gptRemoteCameraPlayer
        if (oldPlayer != null) {
            if (oldPlayer.isPlaying) {
                gptRemoteCameraPlayer?.stop()
            }
            gptRemoteCameraPlayer?.setSurface(null)
            gptRemoteCameraPlayer?.release()
        }
        val player = IjkMediaPlayer()
        gptRemoteCameraPlayer = player
        if (mPause) {
            player.setVolume(0.0f, 0.0f)
        } else {
            player.setVolume(1.0f, 1.0f)
        }
        gptRemoteCameraPlayer?.setOption(4, "packet-buffering", 0L)
        gptRemoteCameraPlayer?.setSurface(mSurface)
        gptRemoteCameraPlayer?.setOnPreparedListener(VideoSizeAdjuster(this))
        gptRemoteCameraPlayer?.setOnInfoListener(RemoteCameraInfoListener(this))
        gptRemoteCameraPlayer?.setOnErrorListener(RemoteCameraErrorListener(this))
        if (!TextUtils.isEmpty(mLiveDetailBean.getDisplayInfo(mContext).rtmpUrl)) {
            playRtmp(mLiveDetailBean.getDisplayInfo(mContext).rtmpUrl)
        }
    }

    /**
     * These four forwarders each hand their work to a Runnable on the UI thread, so callers on
     * other threads can use them.
     */
    fun processSmartFirstResult(list: ArrayList<AILivePlayInfo>, type: Int) {
        runOnUiThread(PlayListUpdater(this, list, type))
    }

    fun processTTSResult(list: ArrayList<AILivePlayInfo>) {
        runOnUiThread(TtsResultHandler(this, list))
    }

    fun refreshAIUI() {
        runOnUiThread(AiPlayingInfoUpdater(this))
    }

    fun refreshUi(status: UiStatus) {
        runOnUiThread(UiStatusRefresher(this, status))
    }

    /**
     * Asks before removing a played item. Any showing delete dialog is replaced, and the chosen
     * AILivePlayInfo goes to LivePlaybackDeleteCallback together with the dialog.
     */
    fun removeAIAudio(info: AILivePlayInfo) {
        if (mDeleteTipDialog != null && mDeleteTipDialog!!.isShowing) {
            mDeleteTipDialog?.dismiss()
        }
        val dialog = ConfirmDialog3(mContext, LivePlaybackDeleteCallback(this, info), true)
        dialog.setTitleText(mContext.getString(R.string.tip_stop_live))
        dialog.setContentText("移除的话术将不会在直播间播放，确认移除吗？")
        dialog.setLeftText(mContext.getString(R.string.tv_cancel))
        dialog.setRightText(mContext.getString(R.string.tv_remove))
        mDeleteTipDialog = dialog
        dialog.show()
    }

    fun showLogout() {
        runOnUiThread(StopLiveRunnable(this))
    }

    /**
     * Shows the picture layer only when liveFrame is above 0, then replaces LiveConfigDialog with
     * a new one that carries the detail and the auto-reply address.
     */
    fun startGPTLive() {
        if (mLiveDetailBean.liveFrame > 0) {
            findViewById<View>(R.id.layout_screen).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.layout_screen).visibility = View.GONE
        }
        liveConfigDialog?.dismiss()
        liveConfigDialog = LiveConfigDialog(
            mContext,
            mLiveDetailBean,
            mAudioAutoReplyUrl,
            LiveConfigListener(this),
            false
        )
        liveConfigDialog?.show()
    }

    /**
     * A GET with the session id and user id formatted into the URL template, handled by
     * LiveHeartBeatCallback. stopLive and onDestroy remove pending heartBeatRunnable posts from
     * messageHandler.
     */
    fun statisticsLiveHeartBeat() {
        val url = String.format(
            ApiConfig.STATISTICS_LIVE_HEART_BEAT,
            mSessionId,
            AppUtils.getUserInfo().userId
        )
        Log.e("123", "statisticsLiveHeartBeat info: url: $url")
        val request = OkGo.get<JSONObject>(url)
        request.tag(this)
        request.execute(LiveHeartBeatCallback(this))
    }

    /**
     * Reports a session start: user and company, the live, phone model, platform, and the anchor
     * and business fields that depend on liveType. LiveSessionStartCallback takes the response.
     */
    fun statisticsLiveStart() {
        Log.e("123", "statisticsLiveStart sessionId: $mSessionId")
        val body = JSONObject()
        body.put("sessionId", mSessionId)
        body.put("liveId", mLiveDetailBean.id)
        body.put("liveName", mLiveDetailBean.liveName)
        body.put("corpId", AppUtils.getUserInfo().corpId)
        body.put("corpName", AppUtils.getUserInfo().corpName)
        body.put("userId", AppUtils.getUserInfo().userId)
        body.put("userName", AppUtils.getUserInfo().username)
        var business = ""
        body.put("broadcastTts", "")
        // anchorTts is the anchor speaker for types 1–3 and empty for type 0. business comes from
        // the first goods item for type 1 and from scene goods for type 3.
        when (mLiveDetailBean.liveType) {
            0 -> body.put("anchorTts", "")
            1 -> {
                body.put("anchorTts", mLiveDetailBean.anchor?.rolePepole)
                val goodsDtos = mLiveDetailBean.goodsDtos
                if (goodsDtos != null && goodsDtos.size > 0) {
                    body.put(
                        "business",
                        "${goodsDtos[0].industryDtoOneLevel?.industryName}-${goodsDtos[0].industryDto?.industryName}"
                    )
                }
            }
            2 -> body.put("anchorTts", mLiveDetailBean.anchor?.rolePepole)
            3 -> {
                body.put("anchorTts", mLiveDetailBean.anchor?.rolePepole)
                if (mLiveDetailBean.scenes.size > 0) {
                    // Example: scenes with sceneType 1, 2 and 1 whose industries are A-B and C-D
                    // give business "A-B,C-D". The type 2 scene is skipped, and an empty result
                    // leaves the key out. A null industry name appears as "null" inside the
                    // string.
                    for (scene in mLiveDetailBean.scenes) {
                        if (scene.sceneType == 1) {
                            val industry =
                                "${scene.goodsDto.industryDtoOneLevel?.industryName}-${scene.goodsDto.industryDto?.industryName}"
                            business = if (business.length > 0) "$business,$industry" else industry
                        }
                    }
                    if (business.length > 0) {
                        body.put("business", business)
                    }
                }
            }
        }
        when (mPlatformId) {
            1 -> body.put("livePlatform", 0)
            2 -> body.put("livePlatform", 1)
            else -> body.put("livePlatform", -1)
        }
        if (!TextUtils.isEmpty(mAudioAutoReplyUrl)) {
            body.put("liveUrl", mAudioAutoReplyUrl)
        }
        body.put("openType", mLiveDetailBean.liveType)
        val phoneModel = Build.BRAND + " " + Build.MODEL
        Log.e("123", "phoneModel: $phoneModel")
        body.put("phoneModel", phoneModel)
        body.put("platfrom", 0)
        val url = ApiConfig.STATISTICS_START_SESSION
        val postBody = body.toJSONString()
        Log.e("123", "statisticsStartSession info: url: $url body: $postBody")
        val request = OkGo.post<JSONObject>(url)
        request.tag(this)
        request.upJson(postBody)
        request.execute(LiveSessionStartCallback())
    }

    /**
     * Ends the live session. It unlocks the controls locked by firstGenerate, sends stop to the
     * service, returns the UI to RELOAD, and stops the heart beat and the progress loop.
     */
    fun stopLive() {
        findViewById<TextView>(R.id.tv_gpt_live).isEnabled = true
        findViewById<ImageView>(R.id.iv_gpt_script).isEnabled = true
        findViewById<ImageView>(R.id.iv_gpt_auto_reply).isEnabled = true
        findViewById<ImageView>(R.id.iv_gpt_dub).isEnabled = true
        findViewById<ImageView>(R.id.iv_gpt_display).isEnabled = true
        findViewById<ImageView>(R.id.img_refresh).isEnabled = true
        findViewById<ImageView>(R.id.img_course).isEnabled = true
        findViewById<LinearLayout>(R.id.layout_camera_switch).isEnabled = true
        findViewById<LinearLayout>(R.id.layout_audio).isEnabled = true
        val playbackTool = livePlaybackTool
        if (playbackTool != null) {
            val stopIntent = Intent()
            stopIntent.setAction("ai.cyvato.dh_live_service.live_playback")
            stopIntent.putExtra("type", "stop")
            playbackTool.activity.sendBroadcast(stopIntent)
        }
        loadingDialog?.dismiss()
        runOnUiThread(UiStatusRefresher(this, UiStatus.RELOAD))
        messageHandler.removeCallbacks(heartBeatRunnable)
        // A stopped or failed first generation ends its progress loop and hides its bar
        messageHandler.removeCallbacksAndMessages(null)
        findViewById<View>(R.id.layout_generate_progress).visibility = View.GONE
        findViewById<View>(R.id.tv_generate_hint).visibility = View.GONE
        // The destroy report needs a session id; its reason text "client close" is formatted into
        // the URL.
        if (!TextUtils.isEmpty(mSessionId)) {
            val url: String = String.format(ApiConfig.STATISTICS_LIVE_DESTROY, mSessionId, "client close")
            Log.e("123", "statisticsLiveDestroy info: url: $url")
            val request = OkGo.get<JSONObject>(url)
            request.tag(this)
            request.execute(LiveDestroyStatCallback())
        }
    }

    /**
     * Posts all auto-reply rules for the live in one batch; an empty list only closes the progress
     * dialog.
     */
    fun submitAudioFileAutoReply(list: ArrayList<AutoReplyInfo>) {
        if (list.size > 0) {
            Log.e("123", "别着急，我先存一下自动回复相关的数据")
            val array = JSONArray()
            for (item in list) {
                val expression = JSONObject()
                // Spaces are removed and full-width commas become '|': "hello， price" becomes
                // "hello，price" and then "hello|price". The value is also written back into the
                // item, and the same list goes to AutoReplyBatchCallback.
                val expressionValue = item.content.replace(" ", "").split("，").joinToString("|")
                item.expressionValue = expressionValue
                Log.e("123", "expressionValue: $expressionValue")
                expression.put("expressionValue", expressionValue)
                expression.put("liveId", mLiveDetailBean.id)
                expression.put("expressionType", 4)
                expression.put("useStatus", true)
                val talkingList = JSONArray()
                for (audio in item.audioList) {
                    val talking = JSONObject()
                    // liveType 1 and 2 send text rules (ruletalkingType 1 with content). Every
                    // other type sends audio rules (ruletalkingType 2 with duration, name and
                    // url).
                    if (mLiveDetailBean.liveType != 1) {
                        if (mLiveDetailBean.liveType != 2) {
                            talking.put("ruletalkingType", 2)
                            talking.put("duration", audio.duration)
                            talking.put("name", audio.name)
                            talking.put("url", audio.url)
                        } else {
                            talking.put("ruletalkingType", 1)
                            talking.put("content", audio.text)
                        }
                    } else {
                        talking.put("ruletalkingType", 1)
                        talking.put("content", audio.text)
                    }
                    talking.put("talkingName", "default_group")
                    talkingList.add(talking)
                }
                expression.put("ruleTalkingDtoList", talkingList)
                array.add(expression)
            }
            Log.e("123", "打印看个表达式: $array")
            // The live id is appended directly to the endpoint path.
            val url = ApiConfig.BATCH_ADD_RULE_TALKINGS + mLiveDetailBean.id
            val postBody = array.toJSONString()
            Log.e("123", "BATCH_ADD_RULE_TALKINGS info: url: $url body: $postBody")
            val request = OkGo.post<JSONObject?>(url)
            request.tag(this)
            request.upJson(postBody)
            request.execute(AutoReplyBatchCallback(this, list))
        } else {
            loadingProgress2Dialog?.dismiss()
        }
    }

    /**
     * Moves the UI to PREPARE_LIVE and stops the music and the video picture. LiveCountdownTask
     * then runs every 1000 ms, starting at once from 5 seconds, on the Timer's own background
     * thread rather than the UI thread.
     */
    fun toCountDown() {
        runOnUiThread(UiStatusRefresher(this, UiStatus.PREPARE_LIVE))
        findViewById<LinearLayout>(R.id.layout_countdown).visibility = View.VISIBLE
        runOnUiThread(AudioPlayStopRunnable(this))
        mDisplayVideoManager?.stopPlayback()
        countDownSeconds = 5
        timer = Timer()
        val task = LiveCountdownTask(this)
        timerTask = task
        timer?.schedule(task, 0L, 1000L)
    }

    fun ttsManualErrorToast(content: String) {
        runOnUiThread(GenerateFailedTask(this, content))
    }

    /**
     * Saves the picture mode. Only mode 1 adds liveConfig, which is itself serialised to a JSON
     * string inside the body, as in {"id":7,"liveFrame":1,"liveConfig":"{\"displayRtmp\":\"…\"}"}.
     */
    fun updateDisplayInfo(info: AudioLiveDisplayInfo) {
        Log.e("123", "updateDisplayInfo start")
        val url = ApiConfig.LIVE_CONFIG_UPDATE_OR_CREATE
        val body = JSONObject()
        body.put("id", mLiveDetailBean.id)
        body.put("liveFrame", info.displayMode)
        if (info.displayMode == 1) {
            val liveConfig = JSONObject()
            liveConfig.put("displayRtmp", info.rtmpUrl)
            body.put("liveConfig", liveConfig.toJSONString())
        }
        val postBody = body.toJSONString()
        Log.e("123", "updateDisplayInfo info: url: $url body: $postBody")
        val request = OkGo.post<JSONObject?>(url)
        request.tag(this)
        request.upJson(postBody)
        request.execute(DisplayInfoUpdateCallback(this, info))
    }

    /**
     * Replaces the progress dialog with a "提交中" message and saves the reply interval;
     * LiveInfoUpdateCallback gets both the interval and the rule list.
     */
    fun updateReplyInterval(replyInterval: Int, list: ArrayList<AutoReplyInfo>) {
        loadingProgress2Dialog?.dismiss()
        val dialog = MessageDialog(mContext, null, false)
        loadingProgress2Dialog = dialog
        dialog.message = "提交中"
        dialog.show()
        val url = ApiConfig.LIVE_CONFIG_UPDATE_OR_CREATE
        val body = JSONObject()
        body.put("id", mLiveDetailBean.id)
        body.put("replyInterval", replyInterval)
        val postBody = body.toJSONString()
        Log.e("123", "CREATE_OR_UPDATE_LIVE_INFO info: url: $url body: $postBody")
        val request = OkGo.post<JSONObject?>(url)
        request.tag(this)
        request.upJson(postBody)
        request.execute(LiveInfoUpdateCallback(this, replyInterval, list))
    }

    /**
     * Replaces any showing progress dialog, mutes the background music during the upload, and
     * uploads through UploadManager, with MediaUploadCallback getting the result.
     */
    fun uploadAudioForAutoReply(list: List<MediaInfo>) {
        if (uploadProgressDialog != null && uploadProgressDialog!!.isShowing) {
            uploadProgressDialog?.dismiss()
        }
        uploadProgressDialog = ProgressDialog(mContext)
        uploadProgressDialog?.show()
        audioPlayManager?.setMuted(true)
        UploadManager().upload(mContext, list, MediaUploadCallback(this))
    }

    /**
     * autoShow defaults to false. The dialog gets the current display info, and ResultCallback
     * kind 2 appends newly chosen videos to this dialog's displayInfo.
     */
    private fun showGptLiveConfigDisplayDialog(autoShow: Boolean = false) {
        if (gptLiveConfigDisplayDialog != null && gptLiveConfigDisplayDialog!!.isShowing) {
            gptLiveConfigDisplayDialog?.dismiss()
        }
        gptLiveConfigDisplayDialog = LiveDisplayDialog(
            mContext,
            mLiveDetailBean.getDisplayInfo(mContext),
            autoShow,
            LiveDisplayListener(this)
        )
        gptLiveConfigDisplayDialog?.show()
    }

    /**
     * Moves the player's index back by one, so 3 becomes 2, while index 0 stays 0; nothing is
     * restarted.
     */
    fun changeAudioMoveForward() {
        val manager = audioPlayManager
        if (manager != null) {
            var index = manager.currentIndex
            if (index > 0) {
                index--
                manager.currentIndex = index
                Log.e("123", "被删除了重新计算定位")
            }
        }
    }

    /**
     * The same index toggles: pause and report onCompleted, or start and report onPrepared, with
     * errors only logged. Any other index in 0..size-1 switches track: stop if playing, reset, set
     * the volume, load the URI and prepare asynchronously. A negative or out-of-range index, or a
     * missing list, is ignored.
     */
    fun changeAudioPosition(position: Int) {
        val manager = audioPlayManager
        if (manager != null) {
            if (manager.currentIndex == position) {
                try {
                    if (manager.mediaPlayer.isPlaying) {
                        manager.mediaPlayer.pause()
                        manager.listener.onCompleted()
                    } else {
                        manager.mediaPlayer.start()
                        manager.listener.onPrepared()
                    }
                } catch (e: Exception) {
                    Log.e("123", "暂停或重新开始播放音乐出错 $e")
                }
            } else {
                val audioBean = manager.greenScreenAudio
                if (audioBean != null && audioBean.getAudioList() != null && position >= 0
                    && position < manager.greenScreenAudio.getAudioList().size
                ) {
                    manager.currentIndex = position
                    val mediaPlayer = manager.mediaPlayer
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying) {
                            manager.mediaPlayer.stop()
                        }
                        manager.mediaPlayer.reset()
                        // The saved volume on a 0–100 scale becomes player gain, so 50 gives 0.5.
                        manager.mediaPlayer.setVolume(
                            manager.greenScreenAudio.getAudioVolume() / 100.0f,
                            manager.greenScreenAudio.getAudioVolume() / 100.0f
                        )
                        // Looping is off, so each track ends instead of repeating.
                        manager.mediaPlayer.isLooping = false
                        try {
                            manager.mediaPlayer.setDataSource(
                                manager.context,
                                manager.greenScreenAudio.getAudioList()[manager.currentIndex].getUri()
                            )
                            manager.mediaPlayer.prepareAsync()
                        } catch (e: IOException) {
                            Log.e("123", "设置音乐资源出错， e: $e")
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the new volume under the live id, then applies the stored value to the player's own
     * group and gain, so 30 gives 0.3. Without a group the save is skipped and the player gets 50.
     */
    fun changeAudioVolume(volume: Int) {
        greenScreenAudioBean?.setAudioVolume(volume)
        greenScreenAudioBean?.saveInfo(mContext, mLiveDetailBean.id)
        val manager = audioPlayManager
        if (manager != null) {
            val audioVolume = greenScreenAudioBean?.getAudioVolume() ?: 50
            if (manager.mediaPlayer != null) {
                val audioBean = manager.greenScreenAudio
                if (audioBean != null) {
                    audioBean.setAudioVolume(audioVolume)
                    val playerVolume = audioVolume / 100.0f
                    manager.mediaPlayer.setVolume(playerVolume, playerVolume)
                }
            }
        }
    }

    /**
     * Steps the index back one and calls playNext, so index 3 becomes 2 before playNext runs; at
     * index 0 nothing happens.
     */
    fun deleteAudioCurrent() {
        val manager = audioPlayManager
        if (manager != null) {
            var index = manager.currentIndex
            if (index > 0) {
                index--
                manager.currentIndex = index
                manager.playNext()
            }
        }
    }

    /**
     * Shows the id and name, resets the UI to RELOAD, and stops every picture source before
     * starting the one chosen by liveFrame. 1 opens the RTMP stream, 2 requests camera permission
     * (permissionsGet then loads the camera provider), and 3 starts video playback. Any other
     * value leaves the picture empty.
     */
    @SuppressLint("RestrictedApi")
    fun initLiveDisplay() {
        findViewById<TextView>(R.id.tv_id).text = getString(R.string.live_id, mLiveDetailBean.id)
        findViewById<TextView>(R.id.tv_name).text = mLiveDetailBean.liveName
        findViewById<TextView>(R.id.tv_name).isSelected = true
        runOnUiThread(UiStatusRefresher(this, UiStatus.RELOAD))

        Log.e("123", "连接摄像头: " + mLiveDetailBean.liveFrame)
        cameraProvider?.unbindAll()
        if (gptRemoteCameraPlayer != null && gptRemoteCameraPlayer!!.isPlaying) {
            gptRemoteCameraPlayer?.stop()
            gptRemoteCameraPlayer?.reset()
        }
        mDisplayVideoManager?.stopPlayback()
        when (mLiveDetailBean.liveFrame) {
            1 -> {
                // post queues the open on texture_view's message queue, so it runs after the
                // current UI pass rather than inside it.
                findViewById<TextureView>(R.id.texture_view).post(Runnable {
                    openRemoteCamera()
                })
            }
            2 -> {
                Log.e("123", "准备连接本地摄像头")
                requestPermission(
                    arrayOf(Manifest.permission.CAMERA),
                    cameraPermissionRequest
                )
            }
            3 -> {
                mDisplayVideoManager?.stopPlayback()
                mDisplayVideoManager?.startPlayback(mLiveDetailBean.getDisplayInfo(mContext))
            }
        }
    }

    /**
     * Hides the keyboard for the focused view; when nothing has focus, a null token is passed.
     */
    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            val view: View? = currentFocus
            imm.hideSoftInputFromWindow(if (view != null) view.windowToken else null, 2)
        }
    }

    /**
     * Stops the player if it is playing, then sets the source and prepares. An exception from
     * either call closes the loading dialog and offers to reconnect. With a null player, both
     * calls do nothing.
     */
    fun playRtmp(rtmpUrl: String) {
        if (gptRemoteCameraPlayer != null && gptRemoteCameraPlayer!!.isPlaying) {
            gptRemoteCameraPlayer?.stop()
        }
        try {
            Log.e("123", "playRtmp $rtmpUrl")
            gptRemoteCameraPlayer?.setDataSource(rtmpUrl)
            gptRemoteCameraPlayer?.prepareAsync()
        } catch (e: Exception) {
            Log.e("123", "rtmp地址异常: $e")
            gptLiveLoadDisplayDialog?.dismiss()
            showReconnectDialog()
        }
    }

    /**
     * Restarts music from the stored group. The bar is visible only for a non-empty list, and the
     * player is stopped and then started. A missing group, list or player falls through to hiding
     * the bar and stopping.
     */
    fun refreshAudioPlayer() {
        val audioBean = greenScreenAudioBean
        if (audioBean != null) {
            val audioList = audioBean.getAudioList()
            if (audioList != null) {
                findViewById<LinearLayout>(R.id.layout_audio_player).visibility =
                    if (audioList.size > 0) View.VISIBLE else View.GONE
                audioPlayManager?.stop()
                val manager = audioPlayManager
                if (manager != null) {
                    manager.start(greenScreenAudioBean)
                    return
                }
            }
        }
        findViewById<LinearLayout>(R.id.layout_audio_player).visibility = View.GONE
        audioPlayManager?.stop()
    }

    /**
     * With a group, opens the manager dialog at the current index and pause state. Without one,
     * read-storage permission is requested first, and permissionsGet then opens the picker; if
     * permission is already held, the picker opens directly.
     */
    fun chooseAudio() {
        if (greenScreenAudioBean != null) {
            Log.e("123", "如果有配置信息直接展示音乐组信息弹框")
            LiveApp.getAppContext().currentAudioBean = greenScreenAudioBean
            audioManagerDialog = AudioManagerDialog(
                mContext,
                audioPlayerPause,
                true,
                mLiveDetailBean.id,
                currentPlayAudioIndex,
                object : AudioManagerDialog.OnAddListener {
                    override fun onAdd() {
                        addLauncher.launch(Intent(mContext, AudioSelectActivity::class.java))
                    }
                })
            audioManagerDialog?.show()
        } else {
            if (ContextCompat.checkSelfPermission(
                    mContext.applicationContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != 0
            ) {
                Log.e("123", "先索取权限")
                requestPermission(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    readStoragePermissionRequest
                )
            } else {
                Log.e("123", "否则跳转到选图")
                audioFileLauncher.launch(Intent(mContext, AudioSelectActivity::class.java))
            }
        }
    }

    /**
     * Creates a new ReconnectDialog on each call. Reconnect clears mReconnectCount and reopens the
     * stream, and reset opens the picture-source dialog.
     */
    fun showReconnectDialog() {
        gptLiveLoadDisplayErrorDialog =
            ReconnectDialog(mContext, object : ReconnectDialog.ReconnectListener {
                override fun onReconnect() {
                    mReconnectCount = 0
                    openRemoteCamera()
                }

                override fun onReset() {
                    showGptLiveConfigDisplayDialog()
                }
            })
        gptLiveLoadDisplayErrorDialog?.show()
    }

    /**
     * Hides tv_stop_live, then shows the stop confirmation. The dialog is created once and reused;
     * its texts are set on every call, and show is skipped while it is already showing. Confirm
     * cancels the countdown before calling stopLive.
     */
    fun showStopLiveDialog() {
        findViewById<TextView>(R.id.tv_stop_live).visibility = View.GONE
        if (mStopLiveDialog == null) {
            mStopLiveDialog =
                ConfirmDialog3(
                    mContext,
                    object : ConfirmDialog3.ConfirmCallback {
                        override fun onRightClick(key: String, args: Array<Any>?) {
                            timerTask?.cancel()
                            timer?.cancel()
                            mStopLiveDialog?.dismiss()
                            Log.e("123", "showStopLiveDialog stopLive")
                            stopLive()
                        }

                        override fun onLeftClick(key: String, args: Array<Any>?) {
                            mStopLiveDialog?.dismiss()
                        }
                    },
                    false
                )
        }
        val dialog = mStopLiveDialog
        if (dialog != null) {
            dialog.setTitleText(getString(R.string.tip_stop_live))
            dialog.setContentText(getString(R.string.tv_live_stop_tip3))
            dialog.setLeftText(getString(R.string.tv_cancel))
            dialog.setRightText(getString(R.string.tv_confirm))
        }
        if (mStopLiveDialog != null && true != mStopLiveDialog!!.isShowing) {
            mStopLiveDialog?.show()
        }
    }

    /**
     * A dub picker can be open in two places, the anchor dub dialog or inside the text edit
     * dialog; this and the next two methods act on each one only while it is showing.
     */
    fun notifyDubPause() {
        val dubDialog = audioTextAnchorDubDialog
        if (dubDialog != null && dubDialog.isShowing) {
            dubDialog.stopPlayback()
        }
        val editDialog = mAudioTextEditDialog
        if (editDialog != null && editDialog.isShowing) {
            val editDubDialog = editDialog.dubDialog
            if (editDubDialog != null && editDubDialog.isShowing) {
                editDubDialog.stopPlayback()
            }
        }
    }

    /**
     * autoClick defaults to false and is passed through unchanged.
     */
    fun notifyDubSelect(bean: AnchorDubBean, autoClick: Boolean = false) {
        val dubDialog = audioTextAnchorDubDialog
        if (dubDialog != null && dubDialog.isShowing) {
            dubDialog.selectDub(bean, autoClick)
        }
        val editDialog = mAudioTextEditDialog
        if (editDialog != null && editDialog.isShowing) {
            val editDubDialog = editDialog.dubDialog
            if (editDubDialog != null && editDubDialog.isShowing) {
                editDubDialog.selectDub(bean, autoClick)
            }
        }
    }

    fun supplementSelectInfo(bean: AnchorDubBean) {
        val dubDialog = audioTextAnchorDubDialog
        if (dubDialog != null && dubDialog.isShowing) {
            dubDialog.updateCurrentDub(bean)
        }
        val editDialog = mAudioTextEditDialog
        if (editDialog != null && editDialog.isShowing) {
            val editDubDialog = editDialog.dubDialog
            if (editDubDialog != null && editDubDialog.isShowing) {
                editDubDialog.updateCurrentDub(bean)
            }
        }
    }

    /**
     * The request is made only when the input method manager reports it is active.
     */
    fun showKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.showSoftInput(view, 0)
        }
    }

    /**
     * Full-screen setup: hides the status and navigation bars, lets them return briefly on a
     * swipe, and on API 28+ lays content into display cutouts on the short edges. Both receivers
     * registered here are unregistered in onDestroy, and needInit makes the next onResume run the
     * full setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController?.hide(WindowInsetsCompat.Type.statusBars())
        insetsController?.hide(WindowInsetsCompat.Type.navigationBars())
        insetsController?.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        window.addFlags(128)
        if (Build.VERSION.SDK_INT >= 28) {
            val attributes: WindowManager.LayoutParams = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        setContentView(R.layout.activity_live)
        needInit = true
        liveBroadcastReceiver = LiveBroadcastReceiver()
        val liveFilter = IntentFilter()
        liveFilter.addAction("ai.cyvato.dh_live.ui.activity.live.audioVolumeChange")
        liveFilter.addAction("ai.cyvato.dh_live.ui.activity.live.bgVolumeChange")
        liveFilter.addAction("ai.cyvato.dh_live.ui.activity.live.audioPlayChange")
        liveFilter.addAction("ai.cyvato.dh_live.ui.activity.live.audioPlayMoveForward")
        liveFilter.addAction("ai.cyvato.dh_live.ui.activity.live.audioPlayDeleteCurrent")
        liveFilter.addAction("ai.cyvato.dh_live.ui.activity.live.audioForceStart")
        liveFilter.addAction("ai.cyvato.dh_live.ui.activity.live.audioPlayDeleteAll")
        registerReceiver(liveBroadcastReceiver, liveFilter)
        audioPlayBroadcastReceiver = AudioPlayBroadcastReceiver()
        val audioFilter = IntentFilter()
        audioFilter.addAction("ai.cyvato.dh_live.ui.activity.live.AudioPlayBroadcastReceiver")
        audioFilter.addAction("ai.cyvato.dh_live.ui.activity.live.AudioPlayRestart")
        audioFilter.addAction("ai.cyvato.dh_live.ui.activity.live.AudioPlayPause")
        registerReceiver(audioPlayBroadcastReceiver, audioFilter)
        // The broadcaster is created here, but its UI receiver and the service start wait for the
        // first onResume.
        livePlaybackTool = PlaybackBroadcaster(mContext)
    }

    /**
     * Releases in this order: video player, music player, both receivers, RTMP player, edit dialog
     * and countdown timer, then the playback tool's receiver and service. The tool is then cleared
     * and all pending handler work is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        val displayVideoManager = mDisplayVideoManager
        if (displayVideoManager != null) {
            val player = displayVideoManager.player
            if (player != null) {
                if (player.isPlaying) {
                    displayVideoManager.player.stop(false)
                }
                displayVideoManager.player.release()
            }
        }
        val manager = audioPlayManager
        if (manager != null) {
            val mediaPlayer = manager.mediaPlayer
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying) {
                    manager.mediaPlayer.stop()
                }
                manager.mediaPlayer.release()
            }
        }
        unregisterReceiver(liveBroadcastReceiver)
        unregisterReceiver(audioPlayBroadcastReceiver)
        gptRemoteCameraPlayer?.release()
        mAudioTextEditDialog?.dismiss()
        timerTask?.cancel()
        timer?.cancel()
        val playbackTool = livePlaybackTool
        if (playbackTool != null) {
            val activity = playbackTool.activity
            if (activity != null) {
                val receiver = playbackTool.receiver
                if (receiver != null) {
                    // The receiver registered in onResume is unregistered only if it was set.
                    activity.unregisterReceiver(receiver)
                }
                playbackTool.activity.stopService(Intent(playbackTool.activity, LiveMediaPlaybackService::class.java))
            }
        }
        livePlaybackTool = null
        messageHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Back and soft-left keys are always consumed. While LIVE they do nothing, during PREVIEW_LIVE
     * they return to RELOAD, and in any other state they finish the activity.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return if (null != event && event.keyCode == KeyEvent.KEYCODE_BACK || null != event && event
                .keyCode == KeyEvent.KEYCODE_SOFT_LEFT
        ) {
            if (UiStatus.LIVE != uiStatus) {
                if (UiStatus.PREVIEW_LIVE == uiStatus) {
                    runOnUiThread(UiStatusRefresher(this, UiStatus.RELOAD))
                } else {
                    finish()
                }
            }
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Stops the dub preview and asks its player to stop, mutes the remote and video pictures, and
     * sets mPause so a player rebuilt while paused starts muted. A failing setVolume is ignored.
     */
    override fun onPause() {
        super.onPause()
        val dubDialog = audioTextAnchorDubDialog
        if (dubDialog != null) {
            dubDialog.stopPlayback()
            val dubPlayer = dubDialog.mDialog
            if (dubPlayer != null) {
                dubPlayer.requestStop()
            }
        }
        try {
            gptRemoteCameraPlayer?.setVolume(0.0f, 0.0f)
        } catch (e: Exception) {
        }
        mDisplayVideoManager?.setMuted(true)
        mPause = true
    }

    /**
     * Clearing the dub stop request and unmuting video happen on every resume; the needInit block
     * runs once per creation.
     */
    override fun onResume() {
        super.onResume()
        audioTextAnchorDubDialog?.mDialog?.stopRequested = false
        mDisplayVideoManager?.setMuted(false)
        if (needInit) {
            // mLiveDetailBean is first set here, so nothing may read the lateinit field earlier.
            mLiveDetailBean = LiveApp.getAppContext().editLiveDetail
            findViewById<TextView>(R.id.tv_cancel_refresh).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.img_back).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.img_refresh).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.iv_audio_volume).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.iv_audio_bar_left).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.iv_gpt_auto_reply).setOnClickListener(::onClick)
            findViewById<TextView>(R.id.tv_manual_generate).setOnClickListener(::onClick)
            findViewById<LinearLayout>(R.id.layout_audio).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.iv_ai_back).setOnClickListener(::onClick)
            findViewById<LinearLayout>(R.id.layout_change_status).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.img_course).setOnClickListener(::onClick)
            findViewById<TextView>(R.id.tv_gpt_live).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.iv_gpt_script).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.iv_gpt_dub).setOnClickListener(::onClick)
            findViewById<ImageView>(R.id.iv_gpt_display).setOnClickListener(::onClick)
            findViewById<TextView>(R.id.tv_stop_live).setOnClickListener(::onClick)
            findViewById<LinearLayout>(R.id.layout_camera_switch).setOnClickListener(::onClick)
            findViewById<View>(R.id.view_reply_debug).setOnClickListener(LiveToolbarClickListener(0, this))
            val textureView: TextureView = findViewById(R.id.texture_view)
            textureView.surfaceTextureListener = LiveSurfaceListener(this)
            // A tap on the live picture: a double tap shows or hides tv_stop_live while live
            findViewById<View>(R.id.layout_screen).setOnClickListener(LiveToolbarClickListener(1, this))
            // The video manager and music player are created before refreshAudioPlayer and
            // initLiveDisplay, which both use them.
            mDisplayVideoManager = DisplayVideoManager(mContext, findViewById<PlayerView>(R.id.playerView))
            audioPlayManager = GreenScreenAudioPlayer(mContext, AudioPlayerListener(this))
            // When readInfo gives null, refreshAudioPlayer hides the bar and chooseAudio later
            // opens the picker.
            greenScreenAudioBean = GreenScreenAudioBean.readInfo(mContext, mLiveDetailBean.id)
            Log.e("123", "读取到音乐信息: $greenScreenAudioBean")
            refreshAudioPlayer()
            initLiveDisplay()
            val playbackTool = livePlaybackTool
            if (playbackTool != null) {
                // Events from the service come back on "ai.cyvato.dh_live_service.live_ui" to
                // LiveAiCallback. The service starts in foreground mode on API 26+ and as a plain
                // service before that.
                playbackTool.receiver = LiveUIReceiver(LiveAiCallback(this))
                val filter = IntentFilter("ai.cyvato.dh_live_service.live_ui")
                playbackTool.activity.registerReceiver(playbackTool.receiver, filter)
                if (Build.VERSION.SDK_INT >= 26) {
                    playbackTool.activity.startForegroundService(
                        Intent(playbackTool.activity, LiveMediaPlaybackService::class.java)
                    )
                } else {
                    playbackTool.activity.startService(
                        Intent(playbackTool.activity, LiveMediaPlaybackService::class.java)
                    )
                }
            }
            // The third argument is true only for liveType 1 or 3.
            aiLivePlayAdapter = PlayInfoAdapter(
                mContext,
                aiPlayList,
                mLiveDetailBean.liveType == 1 || mLiveDetailBean.liveType == 3,
                AiAudioRemoveCallback(this)
            )
            findViewById<RecyclerView>(R.id.rv_chat).adapter = aiLivePlayAdapter
            runOnUiThread(AiPlayingInfoUpdater(this))
            Log.d(TAG, uiStatus.toString())
            try {
                gptRemoteCameraPlayer?.setVolume(1.0f, 1.0f)
            } catch (e: Exception) {
            }

            // Reads a cached auto-reply address keyed by live id; a missing entry leaves
            // mAudioAutoReplyUrl unchanged.
            val cache: ACache = ACache.getInstance(mContext)
            val key: String =
                String.format("key_cache_live_auto_reply_url_douyin_%d", mLiveDetailBean.id)

            val cacheText: String? = cache.getAsString(key)
            cacheText?.let {
                mAudioAutoReplyUrl = it
            }
            needInit = false
        }
        // Runs on every resume: unmutes the RTMP player and clears mPause.
        try {
            gptRemoteCameraPlayer?.setVolume(1.0f, 1.0f)
        } catch (e: Exception) {
        }
        mPause = false
    }

    /**
     * The decor view flags are reapplied on every focus change, whether focus was gained or lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val decorView: View = window.decorView
        decorView.systemUiVisibility = 5894
    }

    /**
     * A grant continues the flow that asked for the permission. Among refusals, only the camera
     * one has an effect: it shows a toast and finishes the activity.
     */
    override fun permissionsGet(isGranted: Boolean, requestCode: Int) {
        super.permissionsGet(isGranted, requestCode)
        if (isGranted) {
            when (requestCode) {
                readStoragePermissionRequest -> audioFileLauncher.launch(Intent(mContext, AudioSelectActivity::class.java))
                mediaSelectRequest -> {
                    val mediaIntent = Intent(mContext, MediaSelectActivity::class.java)
                    mediaIntent.putExtra("mediaType", 2)
                    displayVideoLauncher.launch(mediaIntent)
                }
                requestAudioAutoReplyPermission -> {
                    val audioIntent = Intent(mContext, AudioSelectActivity::class.java)
                    // Picker limits: 52428800 bytes (50 × 1024 × 1024) and 3600000 ms (one hour).
                    audioIntent.putExtra("key_limit_max_file_size", 52428800L)
                    audioIntent.putExtra("key_limit_max_duration", 3600000L)
                    audioSelectLauncher.launch(audioIntent)
                }
                cameraPermissionRequest -> {
                    Log.e("123", "有权限，准备启动相机")
                    if (gptLiveLoadDisplayDialog != null && gptLiveLoadDisplayDialog!!.isShowing) {
                        gptLiveLoadDisplayDialog?.dismiss()
                    }
                    // A cancellable loading dialog, then the provider future; CameraProviderTask
                    // runs on the main executor when the future completes.
                    gptLiveLoadDisplayDialog = FullscreenCancelDialog(mContext, LoadDisplayDismissCallback(this))
                    gptLiveLoadDisplayDialog?.show()
                    val future = ProcessCameraProvider.getInstance(this)
                    cameraProviderFuture = future
                    future.addListener(CameraProviderTask(this), ContextCompat.getMainExecutor(this))
                }
                screenshotRequest -> {
                    val dialog = liveConfigDialog
                    if (dialog != null) {
                        // Saving runs on a new thread, and only for a bitmap that exists and is
                        // not recycled.
                        val screenshot = dialog.douyinQrBitmap
                        if (screenshot != null && !screenshot.isRecycled) {
                            Thread(SaveQrCodeJpegTask(screenshot, dialog)).start()
                        }
                    }
                }
                coverRequest -> {
                    val dialog = liveConfigDialog
                    if (dialog != null) {
                        val cover = dialog.tencentQrBitmap
                        if (cover != null && !cover.isRecycled) {
                            Thread(SaveTencentQrCodeTask(cover, dialog)).start()
                        }
                    }
                }
            }
        } else if (requestCode == cameraPermissionRequest) {
            ToastUtil.showText("直播需要摄像头权限")
            finish()
        }
    }

    // One callback type shared by several result launchers; kind selects the handler.
    internal class ResultCallback<O>(
        private val kind: Int,
        private val activity: LiveActivity
    ) : ActivityResultCallback<O> {
        /**
         * Each payload is cast to ActivityResult, since every launcher uses
         * StartActivityForResult. A kind outside 0–3 throws NullPointerException.
         */
        override fun onActivityResult(o: O) {
            when (this.kind) {
                // Kind 0 (addLauncher) appends LiveApp's mediaInfos to the open manager dialog's
                // list and refreshes it. wasEmpty is 1 when the list had no items before the add;
                // audioForceStart is then broadcast so LiveBroadcastReceiver shows the bar and
                // restarts playback. A list that already had items keeps playing as it was.
                0 -> {
                    val result = o as ActivityResult
                    if (result.resultCode == -1) {
                        val audioManagerDialog = activity.audioManagerDialog
                        if (audioManagerDialog != null) {
                            val wasEmpty = if (audioManagerDialog.audioInfo.audioList.size != 0) 0 else 1
                            val mediaInfos = LiveApp.getAppContext().mediaInfos
                            audioManagerDialog.audioInfo.audioList.addAll(mediaInfos)
                            val audioAdapter = audioManagerDialog.audioAdapter
                            audioAdapter.notifyDataSetChanged()
                            audioManagerDialog.refreshList()
                            if (wasEmpty != 0) {
                                val intent = Intent()
                                intent.setAction("ai.cyvato.dh_live.ui.activity.live.audioForceStart")
                                audioManagerDialog.context.sendBroadcast(intent)
                            }
                        }
                    }
                }
                // Kind 1 (audioSelectLauncher): a success with data uploads the chosen audio for
                // auto reply.
                1 -> {
                    val result2 = o as ActivityResult
                    if (result2.resultCode == -1 && result2.data != null) {
                        val mediaInfos2 = LiveApp.getAppContext().mediaInfos
                        activity.uploadAudioForAutoReply(mediaInfos2)
                    }
                }
                // Kind 2 (displayVideoLauncher) adds the chosen videos to the display dialog's
                // video list and refreshes its adapter. A missing dialog, info or list skips the
                // add.
                2 -> {
                    val result3 = o as ActivityResult
                    if (result3.resultCode == -1) {
                        val mediaInfos3 = LiveApp.getAppContext().mediaInfos
                        val gptLiveConfigDisplayDialog = activity.gptLiveConfigDisplayDialog
                        if (gptLiveConfigDisplayDialog != null) {
                            val displayInfo = gptLiveConfigDisplayDialog.displayInfo
                            if (displayInfo != null) {
                                val videoList = displayInfo.videoList
                                if (videoList != null) {
                                    videoList.addAll(mediaInfos3)
                                }
                            }
                            val mediaAdapter = gptLiveConfigDisplayDialog.mediaAdapter
                            if (mediaAdapter != null) {
                                mediaAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                3 -> {
                    // Kind 3 (configResultLauncher) acts only on success; a cancel keeps the
                    // current detail.
                    val result4 = o as ActivityResult
                    if (result4.resultCode == -1) {
                        // The field is assigned before initLiveDisplay, so the display connect runs
                        // after mLiveDetailBean already holds the edited detail.
                        activity.mLiveDetailBean = LiveApp.getAppContext().editLiveDetail
                        activity.initLiveDisplay()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}

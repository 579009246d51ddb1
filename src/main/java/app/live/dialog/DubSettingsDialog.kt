/*
 * Shows a bottom dialog where the user tunes four voice parameters of an AnchorDubBean (volume,
 * speed, intonation and emotion) and can audition them. Each SeekBar works as a zero-based offset
 * from the bean's minimum, while the text labels hold the absolute values; the confirm button and
 * the audition request both read those labels back. Auditioning posts the label values to the TTS
 * endpoint, feeds the returned URL to a MediaPlayer created in onCreate and starts it once
 * prepared. Completion, stop requests and the failures the callbacks report all go through
 * restorePlayLayout, and the player is released in dismiss.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import app.cache.ApiConfig
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.view_dialog_dub_set.*

/**
 *
 * Description:配音参数设置Dialog
 */
class DubSettingsDialog : Dialog {
    // Kept apart from Dialog.context and used to load the play button's color and rotate
    // animation.
    var dialogContext: Context

    // Supplies the ranges, initial values and speaker; confirm changes this same instance in
    // place, so whoever passed it in sees the new values, and nothing else is returned.
    private var dubBean: AnchorDubBean

    // When true, the constructor hides the system bars and show() runs the immersive sequence;
    // otherwise both keep their defaults.
    private var fullScreen: Boolean

    constructor(
        mContext: Context,
        dubBean: AnchorDubBean,
        fullScreen: Boolean
    ) : super(mContext, R.style.MyDialogStyle) {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogContext = mContext
        this.dubBean = dubBean
        this.fullScreen = fullScreen

        if (fullScreen) {
            window?.let {
                // hide status bar (1) and navigation bar (2), show them transiently by swipe (2)
                androidx.core.view.WindowCompat.getInsetsController(it, it.decorView)?.let { controller ->
                    controller.hide(androidx.core.view.WindowInsetsCompat.Type.statusBars())
                    controller.hide(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
                    controller.systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
            // Keeps the display awake only in full-screen mode.
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Cutout mode exists from API 28; short edges lets the layout extend into a notch on
            // the short sides of the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window?.attributes?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        // Content is set in the constructor, so the synthetic view references already resolve when
        // onCreate runs.
        val view = LayoutInflater.from(context).inflate(R.layout.view_dialog_dub_set, null)
        setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // With full-screen height, layout_root covers the whole window and acts as the outside
            // area that dismisses on tap.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        //设置可取消
        setCancelable(true)
        //设置点击外部可以取消弹窗
        setCanceledOnTouchOutside(true)
        layout_root.setOnClickListener {
            dismiss()
        }
        // The empty listener consumes taps on the panel so they do not fall through to layout_root
        // and dismiss the dialog.
        layout_main.setOnClickListener {
        }
        iv_close.setOnClickListener {
            dismiss()
        }
        iv_ok.setOnClickListener {
            // The labels, not the SeekBars, are the source of the values: each one is parsed with
            // toInt and written into the bean before closing.
            dubBean.volume = tv_volume_value.text.toString().toInt()
            dubBean.speed = tv_speed_value.text.toString().toInt()
            dubBean.intonation = tv_tone_value.text.toString().toInt()
            dubBean.emotion = tv_emotion_value.text.toString().toInt()
            Log.e("123", "选中的dub: $dubBean")
            dismiss()
        }


        // The emotion row is only hidden; its label value is still saved on confirm and sent as
        // f0upKey.
        if (dubBean.f0upKeyFlag) {
            layout_emotion.visibility = View.VISIBLE
        } else {
            layout_emotion.visibility = View.GONE
        }

        seek_volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Maps the offset back to an absolute value, e.g. volumeMin 10 and progress 30
                // show 40.
                tv_volume_value.text = (progress + dubBean.volumeMin).toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        seek_speed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Same offset mapping against speedMin.
                tv_speed_value.text = (progress + dubBean.speedMin).toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        seek_tone.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Same offset mapping against intonationMin.
                tv_tone_value.text = (progress + dubBean.intonationMin).toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        seek_emotion.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Same offset mapping against emotionMin.
                tv_emotion_value.text = (progress + dubBean.emotionMin).toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }
        })

        //初始化成当前进度
        seek_volume.max = dubBean.volumeMax - dubBean.volumeMin
        // Max is assigned before progress so the progress is not clamped to the default range.
        // Because the listeners are already attached, this assignment also fires
        // onProgressChanged, and the explicit label write that follows gives the same value.
        seek_volume.progress = dubBean.volume - dubBean.volumeMin
        tv_volume_value.text = dubBean.volume.toString()

        seek_speed.max = dubBean.speedMax - dubBean.speedMin
        // Example: speedMin 50, speedMax 200 and speed 100 give max 150 and progress 50, which the
        // label shows as 100.
        seek_speed.progress = dubBean.speed - dubBean.speedMin
        tv_speed_value.text = dubBean.speed.toString()

        seek_tone.max = dubBean.intonationMax - dubBean.intonationMin
        seek_tone.progress = dubBean.intonation - dubBean.intonationMin
        tv_tone_value.text = dubBean.intonation.toString()

        seek_emotion.max = dubBean.emotionMax - dubBean.emotionMin
        seek_emotion.progress = dubBean.emotion - dubBean.emotionMin
        tv_emotion_value.text = dubBean.emotion.toString()

        // Created once in onCreate and released in dismiss; every audition in this dialog reuses
        // this field.
        mediaPlayer = MediaPlayer().apply {
            setVolume(1f, 1f)
        }
        mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(p0: MediaPlayer?) {
                Log.e("123", "开始试听")
                // A stop requested while the audio was still preparing wins: the prepared player
                // is not started, and the button goes through restorePlayLayout.
                if (stopRequested) {
                    restorePlayLayout(this@DubSettingsDialog)
                } else {
                    mediaPlayer?.start()
                    // Posted to layout_play so that the view update runs on the view's thread
                    // after playback starts.
                    layout_play.post(
                        PlaybackStartedTask(
                            this@DubSettingsDialog
                        )
                    )
                }
            }
        })
        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(p0: MediaPlayer?) {
                Log.e("123", "试听结束")
                restorePlayLayout(this@DubSettingsDialog)
            }
        })

        // stopRequested is cleared first so that an earlier stop does not cancel this attempt. A
        // tap while audio is playing goes to restorePlayLayout; otherwise it shows a spinning
        // loading state and requests synthesis.
        layout_play.setOnClickListener {
            stopRequested = false
            if (mediaPlayer?.isPlaying == true) {
                restorePlayLayout(this)
            } else {
                // Disabled while the request and preparation are pending, so repeated taps cannot
                // start overlapping requests.
                layout_play.isEnabled = false

                layout_play.setBackgroundResource(R.drawable.bg_r22_d8cbf9)
                tv_play_state.setTextColor(dialogContext.resources.getColor(R.color.color_7A5AED))
                tv_play_state.setText(R.string.trying_out_loading)
                iv_play_state.setImageResource(R.drawable.icon_live_loading)
                var animation = AnimationUtils.loadAnimation(dialogContext, R.anim.anim_rotate_360)
                // 创建一个线性插值器，使动画匀速进行
                val interpolator = LinearInterpolator()
                animation.setInterpolator(interpolator)
                iv_play_state.startAnimation(animation)

                // The body carries the current label values (tone as pitch, volume as volume,
                // emotion as f0upKey, speed as speedRate) together with the bean's ttsSpeaker and
                // a fixed sample sentence.
                val postBody = JSONObject().apply {
                    put("md5Sum", "")
                    put("upload", false)
                    put("customTTSReq", JSONObject().apply {
                        put(
                            "text",
                            "hi，欢迎使用数字人直播，很高兴认识你，非常荣幸能为您播报任意您想表达的内容，快来试一试吧"
                        )
                        put("eightK", false)
                        put("pitch", tv_tone_value.text.toString().toInt())
                        put(
                            "volume",
                            tv_volume_value.text.toString().toInt()
                        )
                        put(
                            "f0upKey",
                            tv_emotion_value.text.toString().toInt()
                        )
                        put(
                            "speedRate",
                            tv_speed_value.text.toString().toInt()
                        )
                        put("samplerate", "16000")
                        put("ttsSpeaker", dubBean.ttsSpeaker)
                        put("neuralEngine", false)
                    })
                    put("engineTypeCode", 10)
                }
                Log.e("123", "tts sync postbody: $postBody")
                // A response with code 0 carries synthesisData.url, which becomes the player's
                // data source; prepareAsync returns at once and playback begins in onPrepared. Any
                // other code, or a transport error, goes through restorePlayLayout.
                OkGo.post<String>(ApiConfig.ttsUrl)
                    .tag("GPTConfigVolumeDialog")
                    .upJson(postBody.toJSONString()).execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>) {
                            Log.e("123", "tts sync data: " + response.body())
                            val result = JSON.parseObject(response.body())
                            Log.e("123", "tts sync 转化之后 data: $result")
                            when (result.getIntValue("code")) {
                                0 -> {
                                    val synthesisData = result.getJSONObject("synthesisData")
                                    var url = synthesisData.getString("url")
                                    // Exceptions from setDataSource or prepareAsync are caught so
                                    // the button is still reset.
                                    try {
                                        mediaPlayer?.setDataSource(url)
                                        mediaPlayer?.prepareAsync()
                                    } catch (e: Exception) {
                                        Log.e("123", "合成结果接口error: $e")
                                        restorePlayLayout(this@DubSettingsDialog)
                                    }
                                }
                                else -> {
                                    Log.e("123", "合成失败: " + result.getString("msg"))
                                    restorePlayLayout(this@DubSettingsDialog)
                                }
                            }
                        }

                        override fun onError(response: Response<String>?) {
                            Log.e("123", "合成失败: " + response?.body())
                            restorePlayLayout(this@DubSettingsDialog)
                        }
                    })
            }
        }
    }

    var mediaPlayer: MediaPlayer? = null
    var stopRequested = false

    // Sets the flag that onPrepared checks and queues the reset through View.post, so it can be
    // called from any thread.
    fun requestStop() {
        stopRequested = true
        layout_play.post(PlaybackResetTask(this))
    }

    override fun dismiss() {
        // The window is dismissed first; the player is then stopped only if it is playing, and
        // released, with any exception from either step ignored.
        super.dismiss()
        try {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
            }
            mediaPlayer?.release()
        } catch (_: Exception) {
        }
    }

    override fun show() {
        // FLAG_NOT_FOCUSABLE stays on while the window is added and the legacy immersive flags are
        // set, then it is cleared so the dialog can receive input.
        if (fullScreen) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.show()
            // Hides the navigation bar
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            super.show()
        }
    }

    // Public entry to the same reset for callers outside the class.
    fun restorePlayLayout() = restorePlayLayout(this)

    companion object {
        // Every reset is posted on layout_play, so it is queued on the UI thread instead of
        // touching views directly from player or network callbacks.
        private fun restorePlayLayout(dialog: DubSettingsDialog) {
            dialog.layout_play.post(PlaybackResetTask(dialog))
        }
    }
}

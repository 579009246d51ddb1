/*
 * Records one microphone take at 44100 Hz, 16-bit mono into a WAV path, then lets the user play it
 * back through ExoPlayer, rename it and upload it, all in a bottom sheet dialog. The start tap
 * builds a fresh AudioRecord on the shared AudioRecorder singleton, attaches noise suppression and
 * echo cancellation, starts capture and hands reading to AudioRecordTask on its own thread.
 * stopRecording or RecordProgressListener ends the take, and the recorder's completion callback
 * posts PreparePlaybackTask onto the UI thread. The player's STATE_READY sets isAudioReady, which
 * gates the play toggle and a 200 ms Timer refresh. mExoPlayer is assigned in onCreate, so
 * onCreate must run before pausePlayback or dismiss.
 */
package ai.cyvato.dh_live.ui.dialog

import app.analytics.AppUtils
import app.audio.AudioRecordTask
import app.cache.ClickThrottle
import app.cache.ToastUtil
import app.display.DownloadTracker
import app.display.UploadFileTask
import app.live.dialog.AudioNameListener
import app.live.dialog.AudioRecordCallback
import app.live.dialog.InputDialog
import app.live.dialog.PlayButtonUpdater
import app.live.dialog.PlaybackProgressUpdater
import app.live.dialog.PreparePlaybackTask
import app.live.dialog.ProgressDialog
import app.live.dialog.RecordProgressListener
import app.live.dialog.RecorderCallbackAdapter

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.record.AudioRecorder

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.NoiseSuppressor
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 声音包录制对话框
 */
class AudioLiveRecordDialog(
    var mContext: Context,
    val recordListener: RecordResultListener
) : Dialog(mContext, 2131821308) {

    /**
     * Holds the AudioRecorder singleton once onCreate has run and is null before that, so every
     * use goes through ?. or a null check.
     */
    var recorder: AudioRecorder? = null

    /**
     * Hides the dialog first, then frees the recorder and the audio effects, pauses and releases
     * the player, and stops the refresh timer.
     */
    override fun dismiss() {
        super.dismiss()
        recorder?.release()
        releaseEffects()
        // pausePlayback still calls into mExoPlayer, so it has to run before mExoPlayer.release().
        pausePlayback()
        mExoPlayer.release()
        // Cancelling both the task and the timer stops the 200 ms refresh from posting to the
        // views of a dismissed dialog.
        progressTask?.cancel()
        progressTimer?.cancel()
    }

    /**
     * The receiver for an added recording, passed in the constructor and kept as recordListener.
     */
    interface RecordResultListener{
        fun onRecordAdded(info: AudioNetworkInfo)
    }

    /**
     * Pausing is harmless when nothing is playing, so it runs before recording, renaming,
     * uploading and dismissing. The two refresh calls post to views, so the UI updates after this
     * returns.
     */
    fun pausePlayback() {
        mExoPlayer.setPlayWhenReady(false)
        isPlaying = false
        refreshCancelView()
        refreshPlayButton()
    }

    /**
     * Holds the intended play state from the toggle. Pausing and STATE_ENDED set it back to false.
     */
    var isPlaying: Boolean = false

    /**
     * Becomes true only when ExoPlayer reports STATE_READY, and nothing in this class sets it back
     * to false.
     */
    var isAudioReady: Boolean = false

    /**
     * True between the start and end of a drag on seek_bar_audio. While it is set, the timer skips
     * its refresh so the progress views do not jump under the user's finger.
     */
    var isSeeking: Boolean = false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view must be set before any findViewById below. Every later lookup depends on this
        // layout.
        setContentView(LayoutInflater.from(mContext).inflate(2131558492, null))

        // The dialog spans the full width with content height and sits at the bottom of the
        // window.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)//设置显示位置
        // Back and outside taps cannot close it, so the cancel button is the dialog's own way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Playback pauses even when ClickThrottle rejects the tap; only dismissing depends on it.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            pausePlayback()
            if(ClickThrottle.allowClick()){
                dismiss()
            }
        }

        //如果要点击开始录音，先暂停其他音频播放
        findViewById<ImageView>(R.id.iv_record_start).setOnClickListener {
            // The throttle covers the whole start path, so a rapid double tap cannot begin two
            // takes.
            if(ClickThrottle.allowClick()){
                pausePlayback()
                // isRecording blocks a second start while a take is running. stopTriggered is
                // reset to 0 for each new take.
                if (!isRecording.get()) {
                    stopTriggered.set(0)
                    isRecording.set(true)

                    // Switches to the recording layout. Cancel is made INVISIBLE rather than GONE,
                    // so the header keeps its spacing.
                    findViewById<ImageView>(R.id.iv_record_start).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_record_stop).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_record_state).setText(2131755338)
                    findViewById<LinearLayout>(R.id.layout_state_none).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_state_playing).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_state_recorded).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_cancel).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_record_time).setText("00:00/00:30")

                    // Both time bars restart at 0 for the new take.
                    findViewById<ProgressBar>(R.id.progress_bar_time).progress = 0
                    findViewById<SeekBar>(R.id.seek_bar_time).progress = 0

                    // 删除上一次的录音文件
                    if (mFilePath.isNotEmpty()) {
                        // Only the latest take is kept on disk. On the first take mFilePath is
                        // empty and this step is skipped.
                        val outputFile = File(mFilePath)
                        if (outputFile.exists()) {
                            outputFile.delete()
                        }
                    }
                    // 以当前时间生成录音文件名
                    val outputFileName = synchronized(AppUtils::class.java) {
                        "" + SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date(System.currentTimeMillis()))
                    }
                    // The timestamp pattern gives a 17-digit name down to milliseconds.
                    // AppUtils.getWavFilePath turns that name into mFilePath, the file that later
                    // upload and deletion read.
                    recorder?.let { audioRecorder ->
                        audioRecorder.startTime = System.nanoTime()
                        // At least 640 bytes of 16-bit mono PCM (320 samples, about 7.3 ms of audio
                        // at 44100 Hz), or the device minimum when that is larger.
                        audioRecorder.bufferSize = maxOf(
                            640,
                            AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
                        )
                        // A new AudioRecord is made for every take because stopRecording releases
                        // the previous one.
                        val audioRecord = AudioRecord(
                            MediaRecorder.AudioSource.MIC,
                            44100,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            audioRecorder.bufferSize
                        )
                        audioRecorder.audioRecord = audioRecord
                        val audioSessionId = audioRecord.audioSessionId
                        // 开启降噪和回声消除
                        releaseEffects()
                        // create returns null when the device lacks the effect, and the field then
                        // stays null. A setEnabled result other than 0 only logs an error, and
                        // recording still goes ahead.
                        val suppressor = NoiseSuppressor.create(audioSessionId)
                        noiseSuppressor = suppressor
                        if (suppressor != null) {
                            val result = suppressor.setEnabled(true)
                            if (result != 0) {
                                Log.e("AudioRecordCore", "NoiseSuppressor set failed: $result")
                            }
                        }
                        val canceler = AcousticEchoCanceler.create(audioSessionId)
                        echoCanceler = canceler
                        if (canceler != null) {
                            val result = canceler.setEnabled(true)
                            if (result != 0) {
                                Log.e("AudioRecordCore", "AcousticEchoCanceler set failed: $result")
                            }
                        }
                        // The file name and READY status are what the status checks below read.
                        audioRecorder.fileName = outputFileName
                        audioRecorder.status = AudioRecorder.Status.STATUS_READY
                    }
                    // The path is taken from the same name the recorder was given, so mFilePath
                    // and the recorded file match.
                    mFilePath = AppUtils.getWavFilePath(mContext, outputFileName)
                    val audioRecorder = recorder
                    if ((AudioRecorder.Status.STATUS_READY == audioRecorder?.status
                                || AudioRecorder.Status.STATUS_STOP == audioRecorder?.status) && audioRecorder != null) {
                        val progressCallback = RecordProgressListener(this)
                        if (audioRecorder.status == AudioRecorder.Status.STATUS_NO_READY
                            || TextUtils.isEmpty(audioRecorder.fileName)) {
                            throw IllegalStateException("录音尚未初始化,请检查是否禁止了录音权限~")
                        }
                        if (audioRecorder.status == AudioRecorder.Status.STATUS_START) {
                            throw IllegalStateException("正在录音")
                        }
                        Log.d("AudioRecorder", "===startRecord===" + audioRecorder.audioRecord.state)
                        // An AudioRecord that failed to initialize, for example when microphone
                        // access is refused, is released. The effects are freed, the flag is
                        // cleared and the idle layout comes back, so the user can tap start again.
                        if (audioRecorder.audioRecord.state != AudioRecord.STATE_INITIALIZED) {
                            audioRecorder.audioRecord.release()
                            releaseEffects()
                            isRecording.set(false)
                            findViewById<ImageView>(R.id.iv_record_start).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_record_stop).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.layout_state_none).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.layout_state_playing).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
                            ToastUtil.showText("录音尚未初始化,请检查是否禁止了录音权限~")
                        } else {
                            // Capture starts before the reader thread is spawned, so AudioRecordTask
                            // finds the AudioRecord already recording.
                            audioRecorder.audioRecord.startRecording()
                            // The background thread reads samples and reports through
                            // progressCallback, which keeps a reference to this dialog.
                            Thread(AudioRecordTask(audioRecorder, progressCallback)).start()
                        }
                    }
                }
            }

        }

        // Stopping goes through the same throttle as starting.
        findViewById<ImageView>(R.id.iv_record_stop).setOnClickListener {
            if(ClickThrottle.allowClick()){
                stopRecording()
            }
        }

        // Any rename dialog already open is closed before a new one opens. The new one is filled
        // with the current name, and AudioNameListener gets this dialog to apply the result.
        findViewById<RelativeLayout>(R.id.layout_edit_name).setOnClickListener {
            pausePlayback()
            if (nameDialog?.isShowing == true) {
                nameDialog?.dismiss()
            }
            val curName = findViewById<TextView>(R.id.tv_audio_name).text.toString()
            nameDialog = InputDialog(mContext, curName, AudioNameListener(this)).apply { show() }
        }

        //上传录音文件，结果由 AudioRecordCallback 处理
        findViewById<TextView>(R.id.tv_add_list).setOnClickListener {
            pausePlayback()
            val useName = findViewById<TextView>(R.id.tv_audio_name).text.toString()
            val audioFile = File(mFilePath)
            if (TextUtils.isEmpty(useName)) {
                ToastUtil.showText("文件名不能为空")
            } else if (!audioFile.exists() || audioFile.length() <= 44) {
                ToastUtil.showText("录音文件不存在")
            } else {
                if (progressDialog?.isShowing == true) {
                    progressDialog?.dismiss()
                }
                // Any earlier progress dialog is replaced. The upload runs on its own thread with
                // a new DownloadTracker, and AudioRecordCallback receives this dialog, the name
                // and the file to handle the result.
                progressDialog = ProgressDialog(mContext, false).apply { show() }
                val netWork = DownloadTracker()
                Thread(UploadFileTask(netWork, audioFile, AudioRecordCallback(this, useName, audioFile))).start()
            }
        }
        //如果当前播放的语音没有录制完，就不去播放
        findViewById<LinearLayout>(R.id.layout_audio_play).setOnClickListener {
            // Before STATE_READY the tap only refreshes the views and changes no play state.
            if (isAudioReady) {
                if (isPlaying) {
                    isPlaying = false
                    mExoPlayer.setPlayWhenReady(false)
                } else {
                    isPlaying = true
                    mExoPlayer.setPlayWhenReady(true)
                }
            }
            refreshPlayButton()
            refreshCancelView()
        }

        //点击，滑动seekBar
        findViewById<SeekBar>(R.id.seek_bar_audio)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Only user drags copy the thumb position onto progress_bar_audio, so programmatic
                // updates do not echo back.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    Log.e("123","onProgressChanged progress: $progress")
                    if(fromUser){
                        findViewById<ProgressBar>(R.id.progress_bar_audio).progress = progress
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isSeeking = true
                }

                // The seek position is read when the finger lifts, not on each progress change, so
                // only one seekTo is issued per drag.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    mExoPlayer.run {
                        val duration = getDuration()
                        // A duration of 0 or less means the length is not known yet, so no seek is
                        // made. The formula treats the bar as 0 to 100: progress 25 with an 8000
                        // ms duration gives 2000 ms.
                        if (duration > 0) {
                            val seekBar = findViewById<SeekBar>(R.id.seek_bar_audio)
                            val progressInMilliSeconds =
                                (seekBar.progress / 100f * duration).toLong()
                            seekTo(progressInMilliSeconds)
                            Log.e("123","设置新的进度")
                        }
                    }
                    // Clearing the flag after the seek lets the timer resume refreshing.
                    isSeeking = false
                }
            })


        // The AudioRecorder is a shared singleton; each onCreate overwrites its recordListener,
        // so only the latest dialog is told when recording completes.
        if (AudioRecorder.instance == null) {
            // Created once and reused by later dialogs, keeping the Context of the first dialog
            // that created it.
            AudioRecorder.instance = AudioRecorder(mContext)
        }
        val audioRecorder = AudioRecorder.instance
        recorder = audioRecorder
        //设置录制完成监听
        audioRecorder?.completeCallback = RecorderCallbackAdapter(::recordComplete)

        // seek_bar_time only displays recording time, so taps and drags on it are disabled.
        findViewById<SeekBar>(R.id.seek_bar_time).isClickable = false
        findViewById<SeekBar>(R.id.seek_bar_time).isEnabled = false
        //exoplayer 初始化

        val bandwidthMeter = DefaultBandwidthMeter.Builder(mContext).build()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(mContext, trackSelectionFactory)
        mExoPlayer = SimpleExoPlayer.Builder(mContext)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter)
            .build()

        mExoPlayer.run {
            setPlayWhenReady(false)
            // With repeat off, playback reaches STATE_ENDED, which the listener uses to rewind.
            setRepeatMode(Player.REPEAT_MODE_OFF)//不重复
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        // Player callbacks are posted onto tv_cancel's queue so that view and flag
                        // changes run on the UI thread.
                        findViewById<TextView>(R.id.tv_cancel).post(Runnable {
                            findViewById<LinearLayout>(R.id.layout_audio_play).visibility =
                                View.VISIBLE
                            isAudioReady = true
                            refreshPlayButton()
                            refreshCancelView()
                        })
                    } else if (playbackState == Player.STATE_ENDED) {
                        // At the end, playback stops and rewinds to 0, and isPlaying clears, so
                        // the next tap plays from the start.
                        findViewById<TextView>(R.id.tv_cancel).post(Runnable {
                            mExoPlayer.setPlayWhenReady(false)
                            mExoPlayer.seekTo(0)
                            this@AudioLiveRecordDialog.isPlaying = false
                            refreshPlayButton()
                            refreshCancelView()

                        })
                    }
                }

                // Errors are only logged. isAudioReady and isPlaying are left unchanged.
                override fun onPlayerError(value: ExoPlaybackException) {
                    Log.e("123","AudioLiveGroupItemActivity onPlayerError: $value")
                }

            })
        }

        // A timer left from an earlier onCreate is cancelled before a new one is made, so only one
        // refresh loop runs.
        progressTask?.cancel()
        progressTimer?.cancel()
        progressTimer = Timer()
        //每200ms刷新一次播放状态
        val autoProgressTask = object : TimerTask() {
            // Runs on the Timer thread. refreshCancelView only posts to a view, so the UI work
            // itself happens on the main thread.
            override fun run() {
                if (isAudioReady && !isSeeking) {
                    refreshCancelView()
                }
            }
        }
        progressTask = autoProgressTask
        // The first run comes after 200 ms, then it repeats every 200 ms until dismiss cancels it.
        progressTimer?.schedule(autoProgressTask, 200, 200)
    }

    /**
     * True from a successful start tap until stopRecording, or until a failed initialization
     * clears it.
     */
    val isRecording: AtomicBoolean = AtomicBoolean(false)
    /**
     * Reset to 0 at each start and not read elsewhere in this class.
     */
    val stopTriggered: AtomicInteger = AtomicInteger(0)//记录器
    /**
     * 30 * 1000 = 30000 ms, the 00:30 shown in tv_record_time; RecordProgressListener stops the
     * take once it runs 500 ms past this.
     */
    var startTime: Int = 30 * 1000 // 最大正向长度，默认不超过30杪
    lateinit var mExoPlayer: SimpleExoPlayer
    var isPaused: Boolean = false
    var progressTask: TimerTask? = null
    /**
     * Empty until the first take. After that it always names the latest take's WAV path.
     */
    var mFilePath: String = ""
    var progressDialog: ProgressDialog? = null
    var nameDialog: InputDialog? = null
    var progressTimer: Timer? = null
    private var noiseSuppressor: NoiseSuppressor? = null
    private var echoCanceler: AcousticEchoCanceler? = null

    /**
     * Nulling the fields makes repeat calls do nothing. It runs before a new take, after a failed
     * initialization, on stop and on dismiss.
     */
    private fun releaseEffects() {
        noiseSuppressor?.release()
        noiseSuppressor = null
        echoCanceler?.release()
        echoCanceler = null
    }

    /**
     * Posting lets this be called from the Timer or player threads. PlayButtonUpdater reads this
     * dialog's state when it runs.
     */
    private fun refreshPlayButton() {
        findViewById<ImageView>(R.id.iv_audio_play).post(PlayButtonUpdater(this))
    }

    /**
     * PlaybackProgressUpdater is queued on tv_cancel and updates from this dialog's state on the
     * UI thread.
     */
    private fun refreshCancelView() {
        findViewById<TextView>(R.id.tv_cancel).post(PlaybackProgressUpdater(this))
    }

    /**
     * Called through RecorderCallbackAdapter when the recorder finishes. PreparePlaybackTask runs
     * later on the UI thread with this dialog.
     */
    private fun recordComplete() {
        findViewById<TextView>(R.id.tv_cancel).post(PreparePlaybackTask(this))
    }

    /**
     * The flag is cleared first, so a second call does nothing. Only a recorder in STATUS_START is
     * actually stopped; otherwise clearing the flag is the only effect.
     */
    fun stopRecording() {
        if (isRecording.get()) { //已经在录音了
            isRecording.set(false)
            val audioRecorder = recorder
            if (AudioRecorder.Status.STATUS_START == audioRecorder?.status && audioRecorder != null) {
                Log.d("AudioRecorder", "===stopRecord===")
                val curStatus = audioRecorder.status
                if (curStatus == AudioRecorder.Status.STATUS_NO_READY || curStatus == AudioRecorder.Status.STATUS_READY) {
                    throw IllegalStateException("录音尚未开始")
                }
                // Capture stops and the status is marked STOP before the recorder is released. The
                // effects tied to its session are freed last.
                audioRecorder.audioRecord.stop()
                audioRecorder.status = AudioRecorder.Status.STATUS_STOP
                audioRecorder.release()//这里要调用一下释放资源
                releaseEffects()
            }
        }
    }


}

/*
 * Edits one audio group handed over in the launching Intent and hands the edited copy back as the
 * activity result. The group's items are copied into audioList, which the adapter displays and
 * which playback, drag-to-reorder and swipe-to-delete all change in place. A single ExoPlayer
 * plays one item at a time, and each item's state field tracks it as 0 idle, 1 playing or 2
 * paused. A 200 ms Timer pushes the player position into the adapter. Recording and file upload
 * start only after their permission results reach permissionsGet, and Save returns the list, the
 * play order and the group position.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioLiveGroup
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog
import app.cache.ToastUtil
import app.display.UploadManager
import app.ui.adapter.AudioNetworkAdapter
import app.live.dialog.DetailDialog
import app.live.dialog.ProgressDialog
import app.live.callback.AudioGroupRefreshRunnable
import app.live.callback.AudioRecordResultListener
import app.live.callback.AudioUploadCallback
import app.recycler.swipe.ItemSwipeCallback
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_audio_live_group_item.*

class AudioLiveGroupItemActivity : BaseActivity() {


    // Read from the "GroupPosition" extra and sent back unchanged on save, so the caller can tell
    // which group was edited; it is -1 when the extra is absent.
    private var groupPosition = -1

    // The adapter is given this same list object, so it must be changed in place (clear/addAll,
    // swap, removeAt) and never reassigned, or the view and the saved result would drift apart.
    var audioList = ArrayList<AudioNetworkInfo>()
    var audioAdapter: AudioNetworkAdapter? = null

    // Flipped by the sort toggle as 2 - playOrder: 0 becomes 2, 2 becomes 0, and a value of 1
    // stays 1.
    var playOrder = 0

    // Replaced each time an upload starts; any earlier one that is still showing is dismissed
    // first.
    var uploadProgressDialog: ProgressDialog? = null

    private var deleteTipDialog: DetailDialog? = null

    private var recordDialog: AudioLiveRecordDialog? = null

    //播放器
    private lateinit var exoPlayer: SimpleExoPlayer
    // The timer and its task are cancelled and recreated together in onCreate and cancelled again
    // in onDestroy.
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    //录音权限
    private val recordPermissionCode = 1

    // Request codes are matched in permissionsGet to decide whether to open the recorder or the
    // file picker.
    private val audioFilePermissionCode = 2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_live_group_item)
        groupPosition = intent.getIntExtra("GroupPosition", -1)

        // This extra is required: the non-null cast fails if it is missing or is not an
        // AudioLiveGroup.
        val group = intent.getSerializableExtra("AudioLiveGroup") as AudioLiveGroup

        //自由音频列表
        audioList.clear()
        // Only the items are copied into the working list; the group object itself is never
        // written back.
        audioList.addAll(group.audioList)
        playOrder = group.playOrder

        tv_name.text = group.name
        tv_cancel.setOnClickListener {
            //返回
            finish()
        }
        // Recording does not start here; the recorder dialog opens only once permissionsGet
        // reports the permission as granted.
        tv_record.setOnClickListener {
            //录音
            requestPermission(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                recordPermissionCode
            )
        }
        tv_upload_audio.setOnClickListener {
            //上传音频
            requestPermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                audioFilePermissionCode
            )
        }
        tv_save.setOnClickListener {
            //保存
            val intent = Intent()
            intent.putExtra("GroupPosition", groupPosition)
            // The whole edited ArrayList travels back as a Serializable extra, including any
            // upload or recording results added to it.
            intent.putExtra("list", audioList)
            intent.putExtra("playOrder", playOrder)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        layout_sort.setOnClickListener {
            //排序方式
            playOrder = 2 - playOrder
            runOnUiThread(AudioGroupRefreshRunnable(this))
        }
        audioAdapter = AudioNetworkAdapter(mContext,
            audioList,
            object : AudioNetworkAdapter.OnAudioNetworkActionListener {
                override fun onItemPlay(position: Int, audioNetworkInfo: AudioNetworkInfo) {
                    if (TextUtils.isEmpty(audioNetworkInfo.url)) {
                        ToastUtil.showText("URL为空")
                        return
                    }
                    // Tapping an item cycles it: idle starts fresh playback, playing pauses, and
                    // paused resumes from the player's current position.
                    when (audioNetworkInfo.state) {
                        0 -> {
                            // Every other item is reset to idle, so at most one row shows as
                            // playing or paused.
                            for (index in audioList.indices) {
                                if (audioList[index].state != 0) {
                                    audioList[index].state = 0
                                }
                            }
                            //播放此音频
                            audioNetworkInfo.state = 1

                            // This clears the shared progress value so the new row starts at zero
                            // rather than showing the previous item's position.
                            audioAdapter?.playbackPosition = 0
                            audioAdapter?.notifyDataSetChanged()

                            if (exoPlayer.isPlaying) {
                                exoPlayer.stop()
                            }
                            //播放此条音频
                            val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(mContext))
                                .createMediaSource(MediaItem.Builder().setUri(audioNetworkInfo.url).build())
                            // Passing true resets the position to the start of the new source;
                            // prepare must follow before anything is heard.
                            exoPlayer.setMediaSource(mediaSource, true)
                            exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
                            exoPlayer.playWhenReady = true
                            exoPlayer.volume = 1.0f
                            exoPlayer.prepare()
                        }
                        1 -> {
                            //暂停
                            audioNetworkInfo.state = 2
                            audioAdapter?.notifyDataSetChanged()

                            // Pausing keeps the loaded source and its position, which is why the
                            // paused state can resume without preparing again.
                            exoPlayer.playWhenReady = false
                        }
                        2 -> {
                            //继续
                            audioNetworkInfo.state = 1
                            audioAdapter?.notifyDataSetChanged()

                            exoPlayer.playWhenReady = true
                        }
                    }

                }

                override fun onItemSeek(position: Int, audioNetworkInfo: AudioNetworkInfo) {
                    //滑动进度
                    val duration = exoPlayer.duration
                    if (duration > 0) {
                        val seekPosition = (position / 100f * duration).toLong()
                        // The adapter is updated at once, so the seek bar does not snap back
                        // before the next timer tick.
                        audioAdapter?.playbackPosition = seekPosition

                        exoPlayer.seekTo(seekPosition)
                        Log.e("123", "设置新的进度")
                    }
                }
            })
        rv_audio.setSwipeMenuCreator(swipeMenuCreator)
        rv_audio.setOnItemMenuClickListener(itemMenuClickListener)
        rv_audio.adapter = audioAdapter
        // With no item animator, the timer's notifyItemChanged calls redraw rows every 200 ms
        // without change animations.
        rv_audio.itemAnimator = null

        ItemTouchHelper(object : ItemSwipeCallback() {
                override fun onMove(view: RecyclerView, itemHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
                    val fromPosition = itemHolder.adapterPosition
                    val toPosition = targetHolder.adapterPosition
                    // 更新数据源，交换位置
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(audioList, i, i + 1)
                        }
                    } else if (fromPosition >= toPosition + 1) {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(audioList, i, i - 1)
                        }
                    }
                    // This only animates the move; rows are fully rebound in clearView once the
                    // drag ends.
                    audioAdapter?.notifyItemMoved(fromPosition, toPosition)
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun clearView(view: RecyclerView, itemHolder: RecyclerView.ViewHolder) {
                    super.clearView(view, itemHolder)
                    // After the drop every row is rebound, so the positions captured by each row
                    // match the reordered list again.
                    audioAdapter?.notifyDataSetChanged()
                }

            })
            .attachToRecyclerView(rv_audio)

        val bandwidthMeter = DefaultBandwidthMeter.Builder(mContext).build()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(mContext, trackSelectionFactory)
        // The player is built after the adapter's listener, which uses exoPlayer only on later
        // user taps, after this lateinit field is set.
        exoPlayer = SimpleExoPlayer.Builder(mContext)
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(bandwidthMeter).build()
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_OFF
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: ExoPlaybackException) {
                // On any playback error every item returns to idle and the progress resets, so no
                // row stays marked as playing.
                Log.e("123", "AudioLiveGroupItemActivity onPlayerError: $error")
                runOnUiThread {
                    for (index in audioList.indices) {
                        if (audioList[index].state != 0) {
                            audioList[index].state = 0
                        }
                    }
                    audioAdapter?.playbackPosition = 0
                    audioAdapter?.notifyDataSetChanged()
                    ToastUtil.showText("音频播放失败")
                }
            }

            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_READY -> {


                    }
                    Player.STATE_ENDED -> {
                        //播放结束，重置为暂停状态
                        runOnUiThread {
                            for (index in audioList.indices) {
                                // When playback ends, the playing item becomes paused at position
                                // 0 instead of idle, so the next tap resumes from the start
                                // without preparing again.
                                if (audioList[index].state == 1) {
                                    exoPlayer.playWhenReady = false
                                    exoPlayer.seekTo(0)

                                    audioList[index].state = 2

                                    audioAdapter?.playbackPosition = 0
                                    audioAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }

        })

        //音频播放进度间隔
        timerTask?.cancel()
        timer?.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // The position is read inside runOnUiThread, on the main thread where the
                    // player was built, rather than on the timer's thread.
                    val currentProgress = exoPlayer.currentPosition
                    audioAdapter?.let { adapter ->
                        adapter.playbackPosition = currentProgress
                        for (index in audioList.indices) { // the adapter shows audioList
                            if (audioList[index].state == 1) {
                                // Rows are not refreshed while the user is dragging a seek bar, so
                                // the thumb is not pulled back under their finger.
                                if (!adapter.seeking) {
                                    adapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }

        }
        // The first tick runs after 200 ms and then repeats every 200 ms until it is cancelled.
        timer?.schedule(timerTask, 200, 200)

        // The first refresh draws the totals and the sort label for the copied list.
        runOnUiThread(AudioGroupRefreshRunnable(this))
    }

    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val deleteItem = SwipeMenuItem(mContext)
            .setBackgroundColor(267730751)
            .setText(R.string.str_tip_delete)
            .setWidth(333)
            .setHeight(LinearLayout.LayoutParams.MATCH_PARENT)
        // Each row gets a single right-side delete action; a tap on it reaches
        // itemMenuClickListener with the row's position.
        rightMenu.addMenuItem(deleteItem) // 添加菜单到右侧。
    }

    private val itemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        // The guard skips positions that are no longer in the list, for example after the list has
        // changed while the menu was open.
        if (position in audioList.indices) {
            for (index in audioList.indices) {
                if (audioList[index].state == 1) {
                    audioList[index].state = 2
                }
            }
            // Playback is paused before the removal, because the deleted item may be the one
            // playing; the player keeps its source.
            exoPlayer.playWhenReady = false
            audioList.removeAt(position)
            audioAdapter?.notifyDataSetChanged()
        }
        // The totals are refreshed even when nothing was removed.
        runOnUiThread(AudioGroupRefreshRunnable(this))
    }

    /** Redraws the total duration, count and sort label. */
    fun refreshTotal() = runOnUiThread(AudioGroupRefreshRunnable(this))

    override fun onDestroy() {
        super.onDestroy()
        // The ticker is cancelled before the player is stopped and released.
        timerTask?.cancel()
        timer?.cancel()
        if (exoPlayer.isPlaying) {
            exoPlayer.stop()
        }
        exoPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen pauses the player and marks the playing item as paused, so a tap
        // resumes it on return.
        exoPlayer.playWhenReady = false
        //正在播放的音频设置为暂停状态
        for (index in audioList.indices) {
            if (audioList[index].state == 1) {
                audioList[index].state = 2
            }
        }
        audioAdapter?.notifyDataSetChanged()
    }

    //从录音列表选择音频文件
    private val audioSelectLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // This local list shadows the field: it holds the app-wide mediaInfos chosen in
                // AudioSelectActivity, and those are uploaded, not the group's own items.
                val audioList = LiveApp.getAppContext().mediaInfos
                uploadProgressDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                uploadProgressDialog = ProgressDialog(mContext).apply {
                    show()
                }

                val uploadManager = UploadManager()
                // Upload results go to AudioUploadCallback, which holds this activity.
                uploadManager.upload(
                    mContext,
                    audioList,
                    AudioUploadCallback(this@AudioLiveGroupItemActivity)
                )
            }
        }

    override fun permissionsGet(permissions: Boolean, requestCode: Int) {
        super.permissionsGet(permissions, requestCode)
        if (requestCode == recordPermissionCode) {
            //录音权限
            if (permissions) {
                //获取录音权限成功
                recordDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                // A dialog left over from an earlier press is dismissed first; the recording
                // result comes back through AudioRecordResultListener.
                recordDialog = AudioLiveRecordDialog(mContext, AudioRecordResultListener(this))
                recordDialog!!.show()

            } else {
                ToastUtil.showText("需要获取录音权限以继续")
            }
        } else if (requestCode == audioFilePermissionCode) {
            //外部存储卡权限
            if (permissions) {
                val intent = Intent(mContext, AudioSelectActivity::class.java)
                // The picker limit is given in milliseconds: 30 * 1000 = 30000, which is 30
                // seconds.
                intent.putExtra("key_limit_max_duration", 30 * 1000L)
                audioSelectLauncher.launch(intent)
            } else {
                ToastUtil.showText("需要读取外部存储卡权限以继续")
            }

        }
    }

}

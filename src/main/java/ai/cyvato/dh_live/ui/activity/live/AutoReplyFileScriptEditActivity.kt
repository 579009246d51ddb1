/*
 * Edits one auto-reply entry: a keyword text plus an ordered list of audio scripts that can be
 * played, reordered by drag, deleted by swipe and extended by picking and uploading files.
 * onCreate takes the entry and its list index from the launching intent, binds the list to
 * AudioFileAdapter and builds a single ExoPlayer shared by every row. Each row's state field (0
 * stopped, 1 playing, 2 paused) is the shared playback state: row taps, player callbacks, pausing,
 * deleting and a 200 ms timer all read or rewrite it and then refresh the adapter. Adding audio
 * goes storage permission, then the picker activity, then upload. Confirming returns the edited
 * entry and its original position through setResult.
 */
package ai.cyvato.dh_live.ui.activity.live

import app.live.dialog.ProgressDialog
import app.live.callback.FileScriptUploadListener
import app.ui.adapter.AudioFileAdapter
import app.recycler.swipe.ItemSwipeCallback
import app.display.UploadManager
import app.cache.ToastUtil

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity
import ai.cyvato.dh_live.ui.activity.common.BaseActivity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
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

import kotlinx.android.synthetic.main.activity_auto_reply_file_edit.*

class AutoReplyFileScriptEditActivity : BaseActivity() {
    // Entry under edit. onCreate replaces it with the result of copy() before any view binds to
    // it, so the adapter and every edit use that returned object.
    lateinit var autoReplyInfo: AutoReplyInfo
    // Created in onCreate over autoReplyInfo.audioList, so list changes made here must be followed
    // by a notify call on it.
    var autoReplyFileAdapter: AudioFileAdapter? = null
    private lateinit var itemTouchHelper: ItemTouchHelper
    // At most one upload dialog is kept: uploadAudioForAutoReply dismisses a showing one before
    // creating the next.
    var uploadProgressDialog: ProgressDialog? = null
    private lateinit var exoPlayer: SimpleExoPlayer
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    // Identifies the storage-permission request so permissionsGet can tell its result apart.
    private val permissionRequestCode2: Int = 201
    // List index of the entry in the caller, passed back unchanged in the result; -1 when the
    // intent carried none.
    private var editPosition: Int = -1

    private fun pauseAudio() {
        exoPlayer.setPlayWhenReady(false)
    }

    // Always restarts from the given row's URL: any current playback is stopped, the new source
    // replaces the old with position reset, and playback begins once prepared.
    private fun playAudio(item: AudioNetworkInfo) {
        if (exoPlayer.isPlaying()) {
            exoPlayer.stop(false)
        }

        val exoPlayerMediaItem = MediaItem.Builder().setUri(item.url).build()
        val mediaSource1 = ProgressiveMediaSource.Factory(DefaultDataSourceFactory(mContext))
            .createMediaSource(exoPlayerMediaItem)

        exoPlayer.setMediaSource(mediaSource1, true)
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF)
        exoPlayer.setPlayWhenReady(true)
        exoPlayer.setVolume(1f)
        exoPlayer.prepare()
    }

    private fun resumeAudio() {
        exoPlayer.setPlayWhenReady(true)
    }

    /**
     * 改变音频进度
     */
    private fun seekPlayer(pos: Int) {
        // pos is a percentage of the track. For example pos 25 with a 200000 ms duration gives
        // 50000 ms. When the duration is not yet known (not positive), the seek is skipped.
        val duration: Long = exoPlayer.getDuration() // 获取总时长
        if (duration > 0) {
            // 计算播放位置
            val playPosition = (pos / 100f * duration).toLong()
            autoReplyFileAdapter?.playbackPosition = playPosition
            exoPlayer.seekTo(playPosition) // 将播放器定位到当前播放的位置
            Log.e("123","设置新的进度")
        }
    }

    // Both checks must pass before returning: a non-empty keyword and at least one audio script.
    // On success the keyword is stored in content and the caller gets editPosition plus the whole
    // edited item.
    private fun sure() {
        val sb = et_keys.text.toString()
        if (sb.isEmpty()) {
            ToastUtil.showText("请输入关键词")
            return
        }
        if (autoReplyInfo!!.audioList.size == 0) {
            ToastUtil.showText("请添加回复话术")
            return
        }
        autoReplyInfo!!.content = sb
        val intent = Intent()
        intent.putExtra("editPosition", editPosition)
        intent.putExtra("item", autoReplyInfo)
        setResult(RESULT_OK, intent)
        finish()
    }

    // Adding audio starts here; the picker is only opened from permissionsGet once this request is
    // granted.
    private fun upload() {
        requestPermission(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), permissionRequestCode2
        )
    }

    private fun uploadAudioForAutoReply(mediaList: MutableList<MediaInfo>) {
        if (uploadProgressDialog != null && uploadProgressDialog!!.isShowing)
            uploadProgressDialog?.dismiss()
        uploadProgressDialog = ProgressDialog(mContext, false)
        uploadProgressDialog!!.show()
        // The listener receives this activity and the same media list being uploaded.
        UploadManager().upload(mContext, mediaList, FileScriptUploadListener(this@AutoReplyFileScriptEditActivity, mediaList))
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching intent must carry a serializable AutoReplyInfo under "item"; without it
        // the cast fails and the screen cannot open.
        autoReplyInfo = intent.getSerializableExtra("item") as AutoReplyInfo
        autoReplyInfo = autoReplyInfo.copy()
        editPosition = intent.getIntExtra("editPosition", -1)

        setContentView(R.layout.activity_auto_reply_file_edit)

        tv_cancel.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_sure.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_cancel.setOnClickListener(ButtonClickListener(this, ButtonClickListener.BUTTON_CANCEL))
        tv_sure.setOnClickListener(ButtonClickListener(this, ButtonClickListener.BUTTON_SURE))
        tv_add.setOnClickListener(ButtonClickListener(this, ButtonClickListener.BUTTON_ADD))
        // ADD and the empty-state area both lead to upload(), so the empty placeholder acts as the
        // first add button.
        layout_empty.setOnClickListener(ButtonClickListener(this, ButtonClickListener.BUTTON_EMPTY_UPLOAD))

        if (autoReplyInfo.content != null) {
            et_keys.setText(autoReplyInfo.content)
        }
        autoReplyFileAdapter = AudioFileAdapter(
            mContext, autoReplyInfo.audioList,
            object : AudioFileAdapter.OnAudioFileActionListener {
                override fun onItemPlay(position: Int, item: AudioNetworkInfo) {
                    if (TextUtils.isEmpty(item.url)) {
                        ToastUtil.showText("URL为空")
                        return
                    }
                    // 状态：0 停止，1 播放中，2 暂停
                    when (item.state) {
                        // Starting a row first forces every other row back to stopped, so at most
                        // one row is marked playing, then plays it from position 0.
                        0 -> {
                            for (i in 0 until autoReplyInfo!!.audioList.size) {
                                if (autoReplyInfo!!.audioList[i].state != 0) autoReplyInfo!!.audioList[i].state = 0
                            }
                            item.state = 1
                            autoReplyFileAdapter?.playbackPosition = 0L
                            autoReplyFileAdapter?.notifyDataSetChanged()
                            playAudio(item)
                        }
                        // Pause and resume only toggle the shared player, so they assume this row
                        // is the one currently loaded.
                        1 -> {
                            item.state = 2
                            autoReplyFileAdapter?.notifyDataSetChanged()
                            pauseAudio()
                        }
                        2 -> {
                            item.state = 1
                            autoReplyFileAdapter?.notifyDataSetChanged()
                            resumeAudio()
                        }
                    }
                }

                // The position argument is passed to seekPlayer as a percentage, not as a list
                // index.
                override fun onItemSeek(position: Int, item: AudioNetworkInfo) {
                    seekPlayer(position)
                }
            }
        )


        rv_audio_list.setSwipeMenuCreator(swipeMenuCreator)
        rv_audio_list.setOnItemMenuClickListener(menuItemClickListener)
        rv_audio_list.adapter = autoReplyFileAdapter
        // Item animations are turned off; the list is refreshed with notifyDataSetChanged from
        // several places.
        rv_audio_list.itemAnimator = null

        val swipeItemMoveAndDeleteListener =

            object : ItemSwipeCallback() {
                override fun onMove(
                    recyclerView: RecyclerView, sourceViewHolder: RecyclerView.ViewHolder,
                    targetViewHolder: RecyclerView.ViewHolder
                ): Boolean {
                    val fromPosition = sourceViewHolder.adapterPosition
                    val toPosition = targetViewHolder.adapterPosition
                    // Moves the item rather than swapping ends: dragging from 1 to 3 swaps (1,2)
                    // then (2,3), so the dragged item lands at 3 and items 2 and 3 shift up by
                    // one.
                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(autoReplyInfo!!.audioList, i, i + 1)
                        }
                    } else {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(autoReplyInfo!!.audioList, i, i - 1)
                        }
                    }
                    autoReplyFileAdapter?.notifyItemMoved(fromPosition, toPosition)
                    // Stops the parent view from taking the touch stream while a row is being
                    // dragged.
                    recyclerView.parent.requestDisallowInterceptTouchEvent(true)

                    return true
                }

                @SuppressLint("NotifyDataSetChanged")
                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    super.clearView(recyclerView, viewHolder)
                    // After a drag ends, all rows are rebound so every row shows its data at its
                    // new position.
                    autoReplyFileAdapter?.notifyDataSetChanged()
                }
            }

        itemTouchHelper = ItemTouchHelper(swipeItemMoveAndDeleteListener)
        itemTouchHelper.attachToRecyclerView(rv_audio_list)

        val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(mContext).build()
        val trackSelector = DefaultTrackSelector(
            mContext,
            AdaptiveTrackSelection.Factory()
        )
        exoPlayer = SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build()
        exoPlayer.setPlayWhenReady(true)
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF)
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlayerError(error: ExoPlaybackException) {
                Log.e("123", "AudioLiveGroupItemActivity onPlayerError: $error")
                runOnUiThread {
                    // A playback error resets every row to stopped and the shown progress to 0, so
                    // no row stays marked as playing.
                    for (i in 0 until autoReplyInfo!!.audioList.size) {
                        if (autoReplyInfo!!.audioList[i].state != 0) {
                            autoReplyInfo!!.audioList[i].state = 0
                        }
                    }
                    autoReplyFileAdapter?.playbackPosition = 0L
                    autoReplyFileAdapter?.notifyDataSetChanged()
                    ToastUtil.showText("音频播放失败")
                }
            }

            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING ->
                        return
                    Player.STATE_IDLE -> {
                        return
                    }
                    Player.STATE_READY -> {
                        return
                    }
                    // At the end of a track the playing row becomes paused at position 0, so
                    // tapping it again resumes from the start through resumeAudio instead of
                    // reloading the source.
                    Player.STATE_ENDED -> {
                        runOnUiThread {
                            for (i in 0 until autoReplyInfo!!.audioList.size) {
                                if (autoReplyInfo!!.audioList[i].state == 1) {
                                    exoPlayer.setPlayWhenReady(false)
                                    exoPlayer.seekTo(0)
                                    autoReplyInfo!!.audioList[i].state = 2
                                    autoReplyFileAdapter?.playbackPosition = 0L
                                    autoReplyFileAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                        return
                    }
                }
            }
        })
        // 创建计时定时器
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        if (timer != null) {
            timer!!.cancel()
        }
        // TimerTask runs on the timer's own thread, so the body posts to the UI thread before it
        // reads the player or touches the adapter.
        timer = Timer()
        //创建一个TimerTask对象来设置要执行的任务
        timerTask = object : TimerTask() {
            //定时执行的逻辑
            override fun run() {
                runOnUiThread {
                    val time: Long = exoPlayer.getCurrentPosition() // 获取当前播放时间
                    autoReplyFileAdapter?.playbackPosition = time
                    autoReplyFileAdapter?.let { adapter ->
                        for (i in 0 until autoReplyInfo.audioList.size) { // the adapter shows audioList
                            val item = autoReplyInfo.audioList[i]
                            // Only rows marked playing are redrawn, and none while the adapter
                            // reports a seek drag in progress.
                            if (item.state == 1 && !adapter.seeking) {
                                adapter.notifyItemChanged(i)//不在拖动进度时才局部更新进度
                            }
                        }
                    }
                }
            }
        }
        // First run after 200 ms, then every 200 ms until onDestroy cancels it.
        timer?.schedule(timerTask, 200, 200)  //该调度程序将在将来执行指定的任务
        refreshViews()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Teardown order: dialog, then the timer task and timer, then the player is stopped and
        // released. Nothing may use exoPlayer after release.
        if (uploadProgressDialog != null) uploadProgressDialog?.dismiss()
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        if (timer != null) {
            timer!!.cancel()
        }
        if (exoPlayer.isPlaying()) {
            exoPlayer.stop(false)
        }
        exoPlayer.release()
    }

    private val audioPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it: ActivityResult ->
        if (it.resultCode == RESULT_OK && it.data != null) {
            // The picked files are read from the application's mediaInfos, not from the result
            // intent; the intent only has to be non-null for the upload to start.
            uploadAudioForAutoReply(LiveApp.getAppContext().mediaInfos)
        }
    }

    private val swipeMenuCreator: SwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        val width = 333
        val height = ViewGroup.LayoutParams.MATCH_PARENT

        val deleteItem = SwipeMenuItem(mContext)
        deleteItem.setBackgroundColor(0x0FF53F3F)//设置背景
        deleteItem.setImage(R.mipmap.ic_delete)//设置图标
        deleteItem.setWidth(width)
        deleteItem.setHeight(height)
        // Each row gets a single right-side delete item; its clicks are handled by
        // menuItemClickListener.
        rightMenu.addMenuItem(deleteItem)//如果不添加 则右侧不会出现菜单
    }

    public override fun onPause() {
        super.onPause()
        // Leaving the screen pauses playback and turns every playing row into paused, so the row
        // and the player stay in agreement on return.
        exoPlayer.setPlayWhenReady(false)
        for (i in 0 until autoReplyInfo!!.audioList.size) {
            if (autoReplyInfo!!.audioList[i].state == 1) {
                autoReplyInfo!!.audioList[i].state = 2
            }
        }
        autoReplyFileAdapter?.notifyDataSetChanged()
    }

    public override fun permissionsGet(isGet: Boolean, requestCode: Int) {
        super.permissionsGet(isGet, requestCode)
        if (isGet) {
            if (requestCode == permissionRequestCode2) {
                val intent = Intent(mContext, AudioSelectActivity::class.java)
                // Picker limits: 50 * 1024 * 1024 = 52,428,800 bytes per file and 60 * 60 * 1000 =
                // 3,600,000 ms (one hour) of duration.
                intent.putExtra("key_limit_max_file_size", 50L * 1024 * 1024)
                intent.putExtra("key_limit_max_duration", 60 * 60 * 1000L)
                audioPickerLauncher.launch(intent, null)
            }
        } else {
            // Refusing storage access closes the whole editor, not just the add action.
            if (requestCode == permissionRequestCode2) {
                ToastUtil.showText("上传文件需要读取存储权限")
                finish()
            }
        }
    }

    // Maps each button constant to one activity action. The activity reference must be set, since
    // every branch dereferences it with !!.
    private class ButtonClickListener(
        private var activity: AutoReplyFileScriptEditActivity?,
        private val buttonIndex: Int
    ) : View.OnClickListener{
        override fun onClick(v: View?) {
            when (buttonIndex) {
                BUTTON_SURE -> activity!!.sure()
                BUTTON_ADD, BUTTON_EMPTY_UPLOAD -> activity!!.upload()
                BUTTON_CANCEL -> activity!!.finish()
            }
        }

        companion object {
            const val BUTTON_CANCEL = 0
            const val BUTTON_SURE = 1
            const val BUTTON_ADD = 2
            const val BUTTON_EMPTY_UPLOAD = 3
        }
    }

    /** Redraws the list and the count/empty state after audio was added. */
    fun refreshList() {
        autoReplyFileAdapter?.notifyDataSetChanged()
        refreshViews()
    }

    // Empty list shows only the placeholder; otherwise the list and the add button are shown. The
    // script count text is updated in both cases.
    private fun refreshViews() {
        if (autoReplyInfo.audioList.size > 0) {
            layout_empty.visibility = View.GONE
            tv_add.visibility = View.VISIBLE
            rv_audio_list.visibility = View.VISIBLE
        } else {
            layout_empty.visibility = View.VISIBLE
            tv_add.visibility = View.GONE
            rv_audio_list.visibility = View.GONE
        }
        tv_reply_count.text =  getString(R.string.script_count, autoReplyInfo.audioList.size)
    }

    private var menuItemClickListener: OnItemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
        //关闭自身
        menuBridge.closeMenu()
        //删除后，要手动刷新列表
        if (position >= 0 && position < autoReplyInfo.audioList.size) {
            // Any playing row is marked paused and the player is paused before removal, so
            // deleting a row never leaves audio playing without a row showing it.
            for (i in 0 until autoReplyInfo!!.audioList.size) {
                if (autoReplyInfo!!.audioList[i].state == 1) {
                    autoReplyInfo!!.audioList[i].state = 2
                }
            }
            pauseAudio()
            autoReplyInfo!!.audioList.removeAt(position)
            autoReplyFileAdapter?.notifyDataSetChanged()
        }
        refreshViews()
    }
}

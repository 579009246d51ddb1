/*
 * Builds the settings panel for an audio live stream. It lets the user pick one of four display
 * modes (0–3), type an RTMP address, set the volume and playback order, and manage a reorderable
 * list of local media. Every choice is written straight into the shared AudioLiveDisplayInfo, so
 * that object always holds the current state. The panel only hands that object to
 * DisplayActionListener.onSubmit after submitDisplay validates it. Changes to
 * displayInfo.videoList are made on the list itself and then announced to mediaBgAdapter with a
 * notify call, so the two always move together.
 */
package ai.cyvato.dh_live.ui.view.gpt

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.common.ImagePreviewActivity
import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppUtils
import app.reply.MediaGridAdapter
import app.live.dialog.ConfirmDialog
import app.live.dialog.ConfirmDialog3
import app.live.dialog.DetailDialog
import app.live.dialog.VolumeDialog
import app.input.filter.CharBlacklistFilter
import app.input.filter.EmojiFilter
import app.recycler.swipe.ItemSwipeCallback
import app.cache.ClickThrottle
import app.cache.ToastUtil
import java.util.Collections
import androidx.recyclerview.widget.ItemTouchHelper
import app.common.base.text.util.StringUtils

/**
 * The owning activity is used both as the Context for the inflated layout and dialogs and for
 * starting the preview activities.
 */
class AudioLiveDisplayView(
        var mContext: BaseActivity,
        var displayInfo: AudioLiveDisplayInfo,
        var mListener: DisplayActionListener) : ConstraintLayout(mContext) {
    /**
     * Holds the notification-permission prompt so that the callbacks built with it can dismiss it.
     */
    var mAskNotifyTip: DetailDialog? = null
    /**
     * Only one removal prompt is kept; a new tap dismisses any prompt still showing before
     * creating another.
     */
    var mDeleteTipDialog: ConfirmDialog3? = null
    private var mVolumeDialog: VolumeDialog? = null
    /**
     * Set once in init; the null checks before each notify call only matter if something outside
     * this class clears it.
     */
    var mediaBgAdapter: MediaGridAdapter? = null

    init {
        LayoutInflater.from(mContext).inflate(R.layout.gpt_audio_live_display_view, this, true)
        // Both buttons end in submitDisplay: this one passes forceSet=false, and tv_sure passes
        // true.
        findViewById<View>(R.id.tv_first_save).setOnClickListener {
            submitDisplay(false)
        }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // With notifications off, nothing is submitted. The prompt's left action opens the
            // system notification settings and its right action only closes the prompt, so the
            // user must tap again after granting the permission.
            if (AppUtils.isNotificationEnabled(mContext)) {
                submitDisplay(true)
            } else {
                mAskNotifyTip = DetailDialog(mContext, object : DetailDialog.ConfirmCallback {
                    override fun onLeftClick(eventType: String, content: Array<Any>?) {
                        mAskNotifyTip?.dismiss()
                        AppUtils.openNotificationSettings(mContext)
                    }

                    override fun onRightClick(eventType: String, content: Array<Any>?) {
                        mAskNotifyTip?.dismiss()
                    }
                }, false)
                mAskNotifyTip!!.setTitleText(mContext.getString(R.string.tip_title))
                mAskNotifyTip!!.setContentText(mContext.getString(R.string.tv_ask_notify_permission_tip))
                mAskNotifyTip!!.setLeftText(mContext.getString(R.string.tv_cancel))
                mAskNotifyTip!!.setRightText(mContext.getString(R.string.tv_setting))
                mAskNotifyTip!!.setContentGravity(true)
                mAskNotifyTip?.show()
            }
        }
        // 播放顺序
        findViewById<View>(R.id.iv_play_order).setOnClickListener {
            togglePlayOrder(this)
        }
        findViewById<View>(R.id.tv_play_order).setOnClickListener {
            togglePlayOrder(this)
        }
        // 添加视频
        findViewById<View>(R.id.iv_add).setOnClickListener {
            mListener.onAddRequested()
        }
        // 音量
        findViewById<View>(R.id.iv_volume).setOnClickListener {
            // Dismissing first keeps at most one volume dialog on screen, because each tap builds
            // a new one.
            if (mVolumeDialog != null && mVolumeDialog!!.isShowing) {
                mVolumeDialog!!.dismiss()
            }
            // The dialog starts from the current displayInfo.volume and writes the confirmed value
            // back directly; cancelling leaves the volume unchanged.
            mVolumeDialog = VolumeDialog(mContext, displayInfo.volume, false, true, object : VolumeDialog.VolumeListener {
                override fun onVolumeConfirmed(volume: Int) {
                    displayInfo.volume = volume
                }
            })
            mVolumeDialog!!.show()
        }
        // 删除全部视频
        findViewById<View>(R.id.iv_delete).setOnClickListener {
            // With an empty list the tap does nothing and no confirmation is shown.
            if (displayInfo.videoList.size > 0) {
                ConfirmDialog(mContext, "本地视频清空后不再生效，\n确认全部清空？", object : ConfirmDialog.ConfirmDialogListener {
                    override fun onConfirm() {
                        displayInfo.videoList.clear()
                        if (mediaBgAdapter != null) {
                            mediaBgAdapter!!.notifyDataSetChanged()
                        }
                        ToastUtil.showText("已移除播放列表")
                    }
                }).show()
            }
        }

        // 推流模式
        findViewById<View>(R.id.tv_audio).setOnClickListener {
            displayInfo.displayMode = 0
            refreshModeViews()
        }
        findViewById<View>(R.id.tv_external_camera).setOnClickListener {
            displayInfo.displayMode = 1
            refreshModeViews()
        }
        findViewById<View>(R.id.tv_front_camera).setOnClickListener {
            displayInfo.displayMode = 2
            refreshModeViews()
        }
        // Choosing local-video mode while the list is empty asks the listener to add media at
        // once, so the mode is not left with nothing to play.
        findViewById<View>(R.id.tv_local_video).setOnClickListener {
            displayInfo.displayMode = 3
            refreshModeViews()
            if (displayInfo.videoList.size == 0) {
                mListener.onAddRequested()
            }
        }
        val etRtmp = findViewById<EditText>(R.id.et_rtmp)
        // Filters run on every edit, including paste. The blacklist is set to the space character,
        // and an EmojiFilter is added as well.
        etRtmp.setFilters(arrayOf<InputFilter>(CharBlacklistFilter(charArrayOf(' ')), EmojiFilter()))

        // 初始化 视频列表
        mediaBgAdapter = MediaGridAdapter(mContext, displayInfo.videoList, object : MediaGridAdapter.MediaActionListener {
            // Despite the callback's name, this path asks whether to remove the item from the list
            // and removes it only on the right-hand action.
            override fun onPreview(item: MediaInfo) {
                // When ClickThrottle.allowClick() returns false, the tap is dropped and no dialog
                // opens.
                if (!ClickThrottle.allowClick()) {
                    return
                }
                if (mDeleteTipDialog != null) {
                    if (mDeleteTipDialog!!.isShowing) {
                        mDeleteTipDialog!!.dismiss()
                    }
                }
                mDeleteTipDialog = ConfirmDialog3(mContext, object : ConfirmDialog3.ConfirmCallback {
                    override fun onRightClick(eventType: String, content: Array<Any>?) {
                        val appContext: Context = LiveApp.getAppContext()
                        if (mDeleteTipDialog != null) {
                            mDeleteTipDialog?.dismiss()
                        }
                        // Removal is by object, not by position, so it still works after drag
                        // reordering has moved the item.
                        displayInfo.videoList.remove(item)
                        if (mediaBgAdapter != null) {
                            mediaBgAdapter!!.notifyDataSetChanged()
                        }
                    }

                    override fun onLeftClick(eventType: String, content: Array<Any>?) {
                        if (mDeleteTipDialog != null) {
                            mDeleteTipDialog?.dismiss()
                        }
                    }
                }, true)
                mDeleteTipDialog!!.setTitleText(mContext.getString(R.string.tip_title))
                mDeleteTipDialog!!.setContentText("移除的本地视频将不会在直播间播放，确认移除吗？")
                mDeleteTipDialog!!.setLeftText(mContext.getString(R.string.tv_cancel))
                mDeleteTipDialog!!.setRightText(mContext.getString(R.string.tv_delete))
                mDeleteTipDialog?.show()
            }

            // Opens the item's uri in the video previewer for VIDEO items; every other type goes
            // to the image previewer.
            override fun onSelect(item: MediaInfo) {
                val intent = Intent(mContext, if (item.type === MediaInfo.MediaType.VIDEO) VideoPreviewActivity::class.java else ImagePreviewActivity::class.java)
                intent.data = item.uri
                mContext.startActivity(intent)
            }
        })
        val rvMedia = findViewById<RecyclerView>(R.id.rv_video)
        rvMedia.setAdapter(mediaBgAdapter)
        // 拖拽排序
        val swipeCallback: ItemSwipeCallback = object : ItemSwipeCallback() {
            @SuppressLint("NotifyDataSetChanged")
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                // During a drag only notifyItemMoved is sent, so after the drop every cell is
                // rebound from the reordered list.
                super.clearView(recyclerView, viewHolder)
                // 恢复Item的初始位置，不可缺的一步
                if (mediaBgAdapter != null) {
                    mediaBgAdapter!!.notifyDataSetChanged()
                }
            }

            // Walks the item one slot at a time so that the others shift by one. For example, from
            // 1 to 3 it swaps (1,2) then (2,3), and the old item 1 ends at index 3 while items 2
            // and 3 move up. From 3 to 1 it swaps (3,2) then (2,1).
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                if (fromPosition < toPosition) {
                    for (i in fromPosition until toPosition) {
                        Collections.swap(displayInfo.videoList, i, i + 1)
                    }
                } else {
                    run {
                        var i = fromPosition
                        while (i >= toPosition + 1) {
                            Collections.swap(displayInfo.videoList, i, i - 1)
                            i--
                        }
                    }
                }
                if (mediaBgAdapter != null) {
                    mediaBgAdapter!!.notifyItemMoved(fromPosition, toPosition)
                }
                //禁止父布局拦截触摸事件
                recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        // The helper must be attached to the same rv_video that holds mediaBgAdapter, because
        // onMove indexes displayInfo.videoList with adapter positions.
        val helper = ItemTouchHelper(swipeCallback)
        helper.attachToRecyclerView(findViewById(R.id.rv_video))
        // 初始化数据
        refreshPlayOrderViews()
        refreshModeViews()
    }

    /**
     * 切换播放顺序
     */
    private fun togglePlayOrder(view: AudioLiveDisplayView) {
        // Flips 0 and 1 (0 becomes 1, 1 becomes 0). The toast and refreshPlayOrderViews treat 0 as
        // sequential play and any other value as random play.
        view.displayInfo.videoPlayOrder = 1 - view.displayInfo.videoPlayOrder
        if (view.displayInfo.videoPlayOrder == 0) {
            ToastUtil.showText("已开启顺序播放")
        } else {
            ToastUtil.showText("已开启随机播放")
        }
        view.refreshPlayOrderViews()
    }

    /**
     * Validation depends on the mode: mode 1 needs non-empty RTMP text and mode 3 needs at least
     * one list item. Either failure shows a toast and returns without calling the listener.
     */
    private fun submitDisplay(forceSet: Boolean) {
        val rtmpUrl: String = StringUtils.readText(findViewById<EditText>(R.id.et_rtmp), "et_rtmp")
        if (displayInfo.displayMode == 1 && TextUtils.isEmpty(rtmpUrl)) {
            ToastUtil.showText("请输入摄像头地址")
            return
        }
        if (displayInfo.displayMode == 3 && displayInfo.videoList.size == 0) {
            ToastUtil.showText("请添加本地视频")
            return
        }
        // The field text is copied into rtmpUrl in every mode, not only mode 1, just before the
        // listener receives displayInfo.
        displayInfo.rtmpUrl = rtmpUrl
        mListener.onSubmit(forceSet, displayInfo)
    }

    /**
     * The selected mode's button gets the shape_ffffff background and the other three get
     * shape_blue. Mode 1 shows only the RTMP row, mode 3 shows only the local-video section, and
     * mode 2 hides both.
     */
    private fun refreshModeViews() {
        when (displayInfo.displayMode) {
            1 -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.shape_ffffff)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.shape_blue)
                findViewById<RelativeLayout>(R.id.layout_rtmp).setVisibility(View.VISIBLE)
                findViewById<LinearLayout>(R.id.layout_local_video).setVisibility(View.GONE)
            }
            2 -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.shape_ffffff)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.shape_blue)
                findViewById<RelativeLayout>(R.id.layout_rtmp).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.layout_local_video).setVisibility(View.GONE)
            }
            3 -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.shape_ffffff)
                findViewById<RelativeLayout>(R.id.layout_rtmp).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.layout_local_video).setVisibility(View.VISIBLE)
            }
            else -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.shape_ffffff)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.shape_blue)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.shape_blue)
                findViewById<RelativeLayout>(R.id.layout_rtmp).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.layout_local_video).setVisibility(View.GONE)
            }
        }
    }

    private fun refreshPlayOrderViews() {
        // Icon and label follow the same rule as the toggle: 0 means sequential and any other
        // value means random.
        findViewById<ImageView>(R.id.iv_play_order).setImageResource(if (displayInfo.videoPlayOrder == 0) R.mipmap.round_play_order else R.mipmap.round_play_random)
        findViewById<TextView>(R.id.tv_play_order).setText(if (displayInfo.videoPlayOrder == 0) R.string.str_play_order else R.string.str_play_random)
    }

    /**
     * Implemented by the host. onAddRequested fires from iv_add and from choosing mode 3 with an
     * empty list, and onSubmit fires only after submitDisplay's checks pass.
     */
    interface DisplayActionListener {
        fun onAddRequested()
        fun onSubmit(forceSubmit: Boolean, displayInfo: AudioLiveDisplayInfo)
    }
}

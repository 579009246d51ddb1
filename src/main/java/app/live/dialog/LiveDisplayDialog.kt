/*
 * Shows a full-screen, bottom-anchored dialog where the user picks how a live room's picture is
 * shown, edits a stream address, and manages an ordered list of local media. onCreate makes
 * displayInfo from originalInfo, and every button, the list adapter and the drag helper then edit
 * that one object. refreshModeViews and refreshPlayOrder redraw the controls from it after each
 * change. Nothing is reported until Callback is called: onRtmpConfirmed from the confirm button,
 * onVolumeChanged from the volume dialog, and onAddClicked from the add button. The init block
 * inflates the layout, so views can be looked up from onCreate onward.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.bg.MediaInfo
import ai.cyvato.dh_live.bean.gpt.AudioLiveDisplayInfo
import ai.cyvato.dh_live.ui.activity.common.ImagePreviewActivity
import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.cache.ClickThrottle
import app.cache.ToastUtil
import app.input.filter.CharBlacklistFilter
import app.input.filter.EmojiFilter
import app.recycler.swipe.ItemSwipeCallback
import app.reply.MediaGridAdapter
import java.util.Collections

class LiveDisplayDialog(
    val mContext: Context,
    val originalInfo: AudioLiveDisplayInfo,
    val showTip: Boolean,
    val callback: Callback?
) : Dialog(mContext) {

    /**
     * Working state that every handler reads and writes; it is null until onCreate assigns it, so
     * the refresh methods treat null like mode 0 or play order "off".
     */
    var displayInfo: AudioLiveDisplayInfo? = null
    /**
     * Held so a second preview tap can dismiss the previous confirm dialog before opening a new
     * one.
     */
    var confirmDialog: ConfirmDialog3? = null
    var mediaAdapter: MediaGridAdapter? = null
    var volumeDialog: VolumeDialog? = null

    /**
     * Window setup runs at construction, so it is in place before show() and before onCreate looks
     * up any view.
     */
    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Hides status and navigation bars through the compat controller; a swipe only brings them
        // back for a moment.
        window?.let {
            WindowCompat.getInsetsController(it, it.decorView)?.apply {
                hide(WindowInsetsCompat.Type.statusBars())
                hide(WindowInsetsCompat.Type.navigationBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        // Keeps the screen on while the dialog is showing.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // On Android P and later, lets content draw into the display cutout on short edges so the
        // full-screen layout is not letterboxed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // The layout is set here rather than in onCreate, which is why onCreate can call
        // findViewById straight away.
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_live_display, null)
        setContentView(rootView)
    }

    /**
     * Reapplies the legacy immersive flags on every focus change, gained or lost, for example
     * after the volume or confirm dialog opened over this one closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    // Shown unfocusable first so the system bars stay hidden, then focus is allowed again.
    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        // These flags are set after super.show() because the decor view must already be attached
        // for them to apply.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Transparent background, full width and height, bottom gravity: the panel in the layout
        // gives the visible area, and the space around it is layout_root.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // Edits go to this copy; the caller gets the result only through Callback.
        displayInfo = originalInfo.copy()

        // ClickHandler codes: 0 confirm, 1 clear the address field, 2 dismiss, 3 to 6 choose
        // display mode 1, 2, 3, 0, 7 and 8 toggle play order, 9 request adding media.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(ClickHandler(0, this))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(ClickHandler(1, this))
        findViewById<LinearLayout>(R.id.layout_root).setOnClickListener(ClickHandler(2, this))
        // A listener makes the panel clickable, so taps on it are used up there and do not reach
        // layout_root, whose click dismisses the dialog.
        findViewById<ConstraintLayout>(R.id.layout_main).setOnClickListener(NoOpClickListener)

        findViewById<TextView>(R.id.tv_external_camera).setOnClickListener(ClickHandler(3, this))
        findViewById<TextView>(R.id.tv_front_camera).setOnClickListener(ClickHandler(4, this))
        findViewById<TextView>(R.id.tv_local_video).setOnClickListener(ClickHandler(5, this))
        findViewById<TextView>(R.id.tv_audio).setOnClickListener(ClickHandler(6, this))

        findViewById<ImageView>(R.id.iv_play_order).setOnClickListener(ClickHandler(7, this))
        findViewById<TextView>(R.id.tv_play_order).setOnClickListener(ClickHandler(8, this))
        findViewById<ImageView>(R.id.iv_add).setOnClickListener(ClickHandler(9, this))

        findViewById<ImageView>(R.id.iv_volume).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only one volume dialog is open at a time; a new one always starts from the
                // current displayInfo volume, or 50 if none is set.
                if (volumeDialog != null && volumeDialog!!.isShowing) {
                    volumeDialog!!.dismiss()
                }
                volumeDialog = VolumeDialog(mContext, displayInfo?.volume ?: 50, true, true,
                    object : VolumeDialog.VolumeListener {
                        override fun onVolumeConfirmed(volume: Int) {
                            // The volume is stored and reported at once, without waiting for the
                            // confirm button.
                            displayInfo?.volume = volume
                            callback?.onVolumeChanged(volume)
                        }
                    })
                volumeDialog?.show()
            }
        })

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The clear-all confirmation appears only when the list has at least one item; an
                // empty or null list makes the tap do nothing.
                val count = displayInfo?.videoList?.size ?: 0
                if (count > 0) {
                    ConfirmDialog(mContext, "本地视频清空后不再生效，\n确认全部清空？",
                        object : ConfirmDialog.ConfirmDialogListener {
                            override fun onConfirm() {
                                displayInfo?.videoList?.clear()
                                mediaAdapter?.notifyDataSetChanged()
                                ToastUtil.showText("已移除播放列表")
                            }
                        }).show()
                }
            }
        })

        // Rejects spaces and emoji as they are typed into the stream address field.
        findViewById<EditText>(R.id.et_rtmp).filters = arrayOf(CharBlacklistFilter(charArrayOf(' ')), EmojiFilter())
        findViewById<EditText>(R.id.et_rtmp).onFocusChangeListener =
            View.OnFocusChangeListener { _, _ -> hideTip(this) }

        // The adapter gets displayInfo's videoList object itself, so removals, clears and swaps
        // made on displayInfo show after the adapter is notified.
        mediaAdapter = MediaGridAdapter(mContext, displayInfo?.videoList,
            object : MediaGridAdapter.MediaActionListener {
                override fun onPreview(info: MediaInfo) {
                    // ClickThrottle drops fast repeat taps, so one tap opens only one confirm
                    // dialog.
                    if (!ClickThrottle.allowClick()) return
                    if (confirmDialog != null && confirmDialog!!.isShowing) {
                        confirmDialog!!.dismiss()
                    }
                    confirmDialog = ConfirmDialog3(mContext, object : ConfirmDialog3.ConfirmCallback {
                        override fun onRightClick(text: String, view: Array<Any>?) {
                            confirmDialog?.dismiss()
                            // Removes the tapped item from the shared list; the full refresh then
                            // rebinds every position.
                            displayInfo?.videoList?.remove(info)
                            mediaAdapter?.notifyDataSetChanged()
                        }

                        override fun onLeftClick(text: String, view: Array<Any>?) {
                            confirmDialog?.dismiss()
                        }
                    }, true)
                    confirmDialog!!.setTitleText(mContext.getString(R.string.confirm))
                    confirmDialog!!.setContentText("移除的背景素材将不会在直播间播放，确认移除吗？")
                    confirmDialog!!.setLeftText(mContext.getString(R.string.tv_cancel))
                    confirmDialog!!.setRightText(mContext.getString(R.string.tv_delete))
                    confirmDialog?.show()
                }

                override fun onSelect(info: MediaInfo) {
                    // Video items open the video preview; every other type opens the image
                    // preview. The item's URI is passed as the intent data.
                    val intent = Intent(mContext,
                        if (info.type === MediaInfo.MediaType.VIDEO) VideoPreviewActivity::class.java
                        else ImagePreviewActivity::class.java)
                    intent.data = info.uri
                    mContext.startActivity(intent)
                }
            })

        findViewById<RecyclerView>(R.id.rv_video).adapter = mediaAdapter

        // Drag reordering works on displayInfo itself, the same object whose list the adapter
        // shows.
        displayInfo?.let {
            ItemTouchHelper(ReorderCallback(it, this)).attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_video))
        }

        // The saved address is filled in only when it is non-empty, so an empty value keeps the
        // field's default.
        if (!TextUtils.isEmpty(displayInfo?.rtmpUrl)) {
            findViewById<EditText>(R.id.et_rtmp).setText(displayInfo?.rtmpUrl)
        }

        refreshPlayOrder()
        refreshModeViews()

        // The tip is only ever shown here; hideTip hides it again once the user touches a mode
        // button or the address field.
        if (showTip) {
            findViewById<LinearLayout>(R.id.layout_tip).visibility = View.VISIBLE
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    /**
     * Keeps videoList in the same order as the rows while the user drags items.
     */
    private class ReorderCallback(
        private val info: AudioLiveDisplayInfo,
        private val dialog: LiveDisplayDialog
    ) : ItemSwipeCallback() {

        // Moves the dragged item step by step so the list order matches the adapter.
        override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Walks the item one slot at a time with adjacent swaps, so the items between shift by
            // one. For example, moving 1 to 4 swaps (1,2), (2,3), (3,4), and moving 4 to 1 swaps
            // (4,3), (3,2), (2,1). Equal positions swap nothing.
            val fromPos = source.adapterPosition
            val toPos = target.adapterPosition
            if (fromPos < toPos) {
                for (i in fromPos until toPos) {
                    Collections.swap(info.videoList, i, i + 1)
                }
            } else if (fromPos >= toPos + 1) {
                for (i in fromPos downTo toPos + 1) {
                    Collections.swap(info.videoList, i, i - 1)
                }
            }
            dialog.mediaAdapter?.notifyItemMoved(fromPos, toPos)
            // Stops parent views from intercepting the touch while a drag is in progress.
            recyclerView.parent.requestDisallowInterceptTouchEvent(true)
            return true
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun clearView(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, holder)
            // A full refresh after the drag ends rebinds rows whose positions changed during the
            // moves.
            dialog.mediaAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * One listener class serves many views; actionType picks the branch, with the codes given
     * where the listeners are set in onCreate.
     */
    private class ClickHandler(
        private val actionType: Int,
        private val dialog: LiveDisplayDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            when (actionType) {
                0 -> {
                    val rtmpUrl = dialog.findViewById<EditText>(R.id.et_rtmp).text.toString()
                    val dispInfo = dialog.displayInfo
                    // Mode 1 needs a non-empty address and mode 3 needs at least one list item;
                    // failing either shows a toast and stops. In mode 3 a null list passes this
                    // check.
                    if (dispInfo != null && dispInfo.displayMode == 1 && TextUtils.isEmpty(rtmpUrl)) {
                        ToastUtil.showText("请输入摄像头地址")
                    } else if (dispInfo != null && dispInfo.displayMode == 3 && dispInfo.videoList != null && dispInfo.videoList!!.size == 0) {
                        ToastUtil.showText("请添加本地视频")
                    } else {
                        val newInfo = dialog.displayInfo
                        if (newInfo != null) {
                            Log.e("123", "确认修改止直播画面按钮点击了")
                            // The field's current text is stored in every mode, not only mode 1,
                            // before the callback runs; the dialog stays open afterwards.
                            newInfo.rtmpUrl = rtmpUrl
                            dialog.callback?.onRtmpConfirmed(newInfo)
                        }
                    }
                }
                1 -> {
                    dialog.findViewById<EditText>(R.id.et_rtmp).setText("")
                }
                2 -> {
                    dialog.dismiss()
                }
                3 -> {
                    dialog.displayInfo?.displayMode = 1
                    dialog.refreshModeViews()
                    hideTip(dialog)
                }
                4 -> {
                    dialog.displayInfo?.displayMode = 2
                    dialog.refreshModeViews()
                    hideTip(dialog)
                }
                5 -> {
                    dialog.displayInfo?.displayMode = 3
                    dialog.refreshModeViews()
                    hideTip(dialog)
                }
                6 -> {
                    dialog.displayInfo?.displayMode = 0
                    dialog.refreshModeViews()
                    hideTip(dialog)
                }
                7, 8 -> {
                    togglePlayOrder(dialog)
                }
                9 -> {
                    dialog.callback?.onAddClicked()
                }
            }
        }
    }

    /**
     * Highlights the button for the current mode and shows only the section it needs: the address
     * row for mode 1, the media list for mode 3, and neither for mode 2. Mode 0, null and any
     * other value fall to the else branch, which highlights the tv_audio button.
     */
    fun refreshModeViews() {
        when (displayInfo?.displayMode) {
            1 -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.bg_grey11_stroke_theme_r30)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<RelativeLayout>(R.id.layout_rtmp).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_local_video).visibility = View.GONE
            }
            2 -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.bg_grey11_stroke_theme_r30)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<RelativeLayout>(R.id.layout_rtmp).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_local_video).visibility = View.GONE
            }
            3 -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.bg_grey11_stroke_theme_r30)
                findViewById<RelativeLayout>(R.id.layout_rtmp).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_local_video).visibility = View.VISIBLE
            }
            else -> {
                findViewById<TextView>(R.id.tv_audio).setBackgroundResource(R.drawable.bg_grey11_stroke_theme_r30)
                findViewById<TextView>(R.id.tv_external_camera).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_front_camera).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<TextView>(R.id.tv_local_video).setBackgroundResource(R.drawable.bg_4d000011_stroke_grey_r30)
                findViewById<RelativeLayout>(R.id.layout_rtmp).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_local_video).visibility = View.GONE
            }
        }
    }

    /**
     * Play order 0 shows the "on" icon and text; any other value, or no displayInfo, shows "off".
     */
    fun refreshPlayOrder() {
        findViewById<ImageView>(R.id.iv_play_order).setImageResource(
            if (displayInfo?.videoPlayOrder == 0) R.drawable.ic_order_on else R.drawable.ic_order_off)
        findViewById<TextView>(R.id.tv_play_order).setText(
            if (displayInfo?.videoPlayOrder == 0) R.string.play_order_on else R.string.play_order_off)
    }

    /**
     * Implemented by the caller, who receives the dialog's results.
     */
    interface Callback {
        fun onRtmpConfirmed(info: AudioLiveDisplayInfo)
        fun onVolumeChanged(volume: Int)
        fun onAddClicked()
    }

    companion object {
        /**
         * INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift when it
         * disappears.
         */
        fun hideTip(dialog: LiveDisplayDialog) {
            if (dialog.findViewById<LinearLayout>(R.id.layout_tip).visibility == View.VISIBLE) {
                dialog.findViewById<LinearLayout>(R.id.layout_tip).visibility = View.INVISIBLE
            }
        }

        fun togglePlayOrder(dialog: LiveDisplayDialog) {
            val info = dialog.displayInfo
            if (info != null) {
                // Flips 0 and 1; a value outside those two does not map back into that range, for
                // example 2 becomes -1.
                info.videoPlayOrder = 1 - info.videoPlayOrder
            }
            // The toast follows the new value: 0 gets one message, and anything else, including a
            // null displayInfo, gets the other.
            if (info != null && info.videoPlayOrder == 0) {
                ToastUtil.showText("已开启顺序播放")
            } else {
                ToastUtil.showText("已开启随机播放")
            }
            dialog.refreshPlayOrder()
        }
    }
}

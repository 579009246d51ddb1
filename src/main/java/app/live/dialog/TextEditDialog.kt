/*
 * Lets the user edit a live session's list of text scripts, its play order and its dubbing voice
 * in a bottom dialog, then save the play order to the server. All edits go to editDetail, a copy
 * of originalDetail made in onCreate. The input panel is opened by startEditing and closed by
 * resetEditor, with editing and editIndex tracking whether the panel is open and which row it
 * targets (-1 for a new row). ActionClickListener sends each button tap to one of these methods by
 * its action code. DubClickListener opens AnchorDubDialog, and its callback writes the chosen
 * voice back into editDetail.anchor.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.bean.live.LiveAnchor
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView
import app.cache.ApiConfig
import app.cache.ClickThrottle
import app.cache.ToastUtil
import app.input.filter.EmojiFilter
import app.reply.StringListAdapter
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.PostRequest

/**
 * Full-width dialog pinned to the bottom that hides the system bars. Its content view is set in
 * init, so view lookups work from onCreate onwards.
 */
class TextEditDialog(
    val activity: BaseActivity,
    val originalDetail: LiveDetailBean,
    val listener: TextEditListener?
) : Dialog(activity) {

    /**
     * onConfirm is called at the start of the confirm action, before any request is sent, and
     * again when the dub dialog reports a search toggle.
     */
    interface TextEditListener {
        fun onDetailChanged(detail: LiveDetailBean)
        fun onConfirm()
    }

    /**
     * Built in onCreate over editDetail's textList. Every change made to that list here is
     * followed by notifyDataSetChanged on this adapter.
     */
    var textAdapter: StringListAdapter? = null
    // 内存编辑态
    var editDetail: LiveDetailBean? = null
    /**
     * True while the input panel is open. It blocks the clear-all button and ACTION_ADD1 from
     * acting during an edit.
     */
    var editing = false
    /**
     * Kept so a new remove request can dismiss a confirm dialog that is still showing before
     * opening another one.
     */
    var removeDialog: ConfirmDialog3? = null
    /**
     * Progress dialog for the confirm request. Any previous one is dismissed and replaced each
     * time confirm is tapped.
     */
    var loadingDialog: MessageDialog? = null
    /**
     * Cleared to null once a voice is chosen.
     */
    var dubDialog: AnchorDubDialog? = null

    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Hides both status and navigation bars; a swipe shows them only for a short time.
        window?.let { w ->
            WindowCompat.getInsetsController(w, w.decorView)?.let {
                it.hide(WindowInsetsCompat.Type.statusBars())
                it.hide(WindowInsetsCompat.Type.navigationBars())
                it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        // Keeps the display on while the dialog is showing.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, lets the window draw into the display cutout along the short
            // edges.
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // Inflated with a null parent, so the root's layout params are ignored; onCreate sets the
        // window width and height instead.
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_text_edit, null)
        setContentView(content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Places the dialog at the bottom, full width and as tall as its content. The transparent
        // background lets the layout's own drawable show.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // 内存编辑副本
        editDetail = originalDetail.copy()

        // 确认按钮
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_CONFIRM, this))
        // 取消按钮
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_CANCEL, this))
        // 保存按钮
        findViewById<TextView>(R.id.tv_save).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_SAVE, this))
        // 播放模式切换
        findViewById<ImageView>(R.id.iv_audio_order).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_ORDER, this))
        // The icon and the label both toggle the play order through the same action.
        findViewById<TextView>(R.id.tv_audio_order).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_ORDER, this))

        // 编辑框监听
        findViewById<EditText>(R.id.et_input_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Recomputed after every change, using the string length of the field (UTF-16
                // units).
                findViewById<TextView>(R.id.tv_text_count).text = activity.getString(R.string.live_detail_dialog_count, findViewById<EditText>(R.id.et_input_text).text.toString().length)
            }
        })
        // Drops emoji as they are typed and caps the text at 5000 characters. The next line shows
        // the starting count, because the watcher only runs after a change.
        findViewById<EditText>(R.id.et_input_text).filters = arrayOf(EmojiFilter(), InputFilter.LengthFilter(5000))
        findViewById<TextView>(R.id.tv_text_count).text = activity.getString(R.string.live_detail_dialog_count, findViewById<EditText>(R.id.et_input_text).text.toString().length)

        // 新建文本话术
        findViewById<LinearLayout>(R.id.layout_start).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_ADD, this))
        // Unlike layout_start, this button does nothing while an edit is already open, so typed
        // text is not lost.
        findViewById<ImageView>(R.id.iv_audio_add).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_ADD1, this))

        // 删除所有数据
        findViewById<ImageView>(R.id.iv_audio_delete).setOnClickListener {
            // Only offered when no edit is open and the list has entries. The list is cleared in
            // place, which keeps it the same list the adapter was built on.
            if (!editing && (editDetail?.textList?.size ?: 0) > 0) {
                ConfirmDialog(activity, "确认将全部文本清空吗？", object : ConfirmDialog.ConfirmDialogListener{
                    override fun onConfirm() {
                        editDetail?.textList?.clear()
                        textAdapter?.notifyDataSetChanged()
                        ToastUtil.showText("已移除话术列表")
                    }
                }).show()
            }
        }

        // 清除
        findViewById<TextView>(R.id.tv_clear).setOnClickListener(ActionClickListener(ActionClickListener.ACTION_CLEAR, this))
        findViewById<TextView>(R.id.tv_clear).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_clear).paint.isAntiAlias = true

        // 列表
        textAdapter = StringListAdapter(activity, editDetail?.textList, object : StringListAdapter.ItemActionListener{
            override fun onItemEdited(title: String, position: Int) {
                startEditing(position, title)
            }
            override fun onItemRemoved(position: Int) {
                // Drops rapid repeat taps before any dialog is created.
                if (!ClickThrottle.allowClick()) {
                    return
                }
                removeDialog?.apply {
                    if (isShowing) {
                        dismiss()
                    }
                }
                removeDialog = ConfirmDialog3(activity, object : ConfirmDialog3.ConfirmCallback {
                    override fun onLeftClick(tag: String, args: Array<Any>?) {
                        removeDialog?.dismiss()
                    }

                    override fun onRightClick(tag: String, args: Array<Any>?) {
                        removeDialog?.dismiss()
                        // position was captured when the row was tapped, so the size check skips
                        // the removal if the list has shrunk since then. Example: editing row 3
                        // and removing row 1 moves editIndex to 2. Removing row 3 itself sets it
                        // to -1, so a later save appends instead of overwriting another row.
                        if ((editDetail?.textList?.size ?: 0) > position) {
                            editDetail?.textList?.removeAt(position)
                            // Keep the open edit pointing at the same entry after the list shifts.
                            if (editIndex > position) {
                                editIndex--
                            } else if (editIndex == position) {
                                editIndex = -1
                            }
                        }
                        // Runs even when nothing was removed.
                        textAdapter?.notifyDataSetChanged()
                        ToastUtil.showText("已移除播放列表")
                    }
                }, true)
                removeDialog!!.setTitleText(activity.getString(R.string.common_notify))
                removeDialog!!.setContentText("移除的文本话术将不会在直播间播放，确认移除吗？")
                removeDialog!!.setLeftText(activity.getString(R.string.tv_cancel))
                removeDialog!!.setRightText(activity.getString(R.string.tv_remove))
                removeDialog!!.show()
            }
        })
        findViewById<RecyclerView>(R.id.rv_text).adapter = textAdapter

        // 设置
        findViewById<ImageView>(R.id.iv_dub_switch).setOnClickListener(DubClickListener(this))
        // Shows the chosen voice name, or the same label with an empty name when no anchor voice
        // is set.
        if (editDetail?.anchor?.roleTtsName != null) {
            findViewById<TextView>(R.id.tv_dub_name).text = activity.getString(R.string.live_detail_dialog_dub, editDetail?.anchor?.roleTtsName)
        } else {
            findViewById<TextView>(R.id.tv_dub_name).text = activity.getString(R.string.live_detail_dialog_dub, "")
        }

        // init
        if (editDetail?.textList?.size == 0) {
            // The start prompt is shown only for an empty list; resetEditor applies the same rule
            // after each edit.
            findViewById<LinearLayout>(R.id.layout_start).visibility = View.VISIBLE
        }

        updatePlayOrderView()
    }

    // 切换播放模式
    fun togglePlayOrder() {
        // The value is subtracted from 2, so 0 becomes 2 and 2 becomes 0. The toast and
        // updatePlayOrderView treat 0 as sequential and any other value as random.
        if (editDetail?.playOrder != null) {
            editDetail!!.playOrder = 2 - editDetail!!.playOrder
        }
        when (editDetail?.playOrder) {
            0 -> ToastUtil.showText("已开启顺序播放")
            else -> ToastUtil.showText("已开启随机播放")
        }
        updatePlayOrderView()
    }

    // 更新播放配置视图
    fun updatePlayOrderView() {
        // Both the icon and the label follow playOrder: 0 picks the sequential resources and
        // anything else picks the random ones.
        findViewById<ImageView>(R.id.iv_audio_order).setImageResource(
            when (editDetail?.playOrder) {
                0 -> R.mipmap.icon_live_detail_text_order
                else -> R.mipmap.icon_live_detail_text_random
            }
        )
        findViewById<TextView>(R.id.tv_audio_order).setText(
            when (editDetail?.playOrder) {
                0 -> R.string.live_detail_order_text
                else -> R.string.live_detail_random_text
            }
        )
    }

    // 重置编辑状态
    fun resetEditor() {
        // Clears the field and hides the input panel and its buttons. The start prompt comes back
        // only if the list is now empty, and the confirm button is shown again.
        editing = false
        findViewById<EditText>(R.id.et_input_text).setText("")
        findViewById<LinearLayout>(R.id.layout_text_edit).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_edit_bottom).visibility = View.GONE
        // Uses the current list size, so removing the last row while editing makes the prompt
        // reappear here.
        findViewById<LinearLayout>(R.id.layout_start).visibility = if ((editDetail?.textList?.size ?: 0) > 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
    }

    // 进入编辑添加状态
    fun startEditing(position: Int, title: String) {
        // position -1 opens a blank entry that ACTION_SAVE appends; a valid index makes the save
        // replace that row. The confirm button is hidden so the list cannot be submitted while an
        // edit is open.
        editing = true
        editIndex = position
        findViewById<EditText>(R.id.et_input_text).setText(title)
        findViewById<LinearLayout>(R.id.layout_text_edit).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_start).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_edit_bottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
    }

    /**
     * Index of the row being edited, or -1 for a new entry. It is set by startEditing and shifted
     * by row removals.
     */
    var editIndex = -1

    // 设置点击事件
    class ActionClickListener(private val action: Int, private val dialog: TextEditDialog) : View.OnClickListener {
        companion object {
            val ACTION_CLEAR = 0
            val ACTION_CONFIRM = 1
            val ACTION_CANCEL = 2
            val ACTION_SAVE = 3
            val ACTION_ORDER = 4
            val ACTION_ORDER1 = 5
            val ACTION_ADD = 6
            val ACTION_ADD1 = 7
        }

        override fun onClick(v: View?) {
            when (action) {
                // 清除
                ACTION_CLEAR -> {
                    // Empties only the input field; the list and the panel stay as they are.
                    dialog.findViewById<EditText>(R.id.et_input_text).setText("")
                }
                // 确认
                ACTION_CONFIRM -> {
                    // Only editDetail's id and playOrder go into the JSON body; the text list and
                    // anchor are not part of this request. An empty list stops at a toast, after
                    // onConfirm has already run.
                    dialog.listener?.onConfirm()
                    val edited = dialog.editDetail
                    if (edited != null) {
                        if (edited.textList.size > 0) {
                            dialog.loadingDialog?.dismiss()
                            dialog.loadingDialog = MessageDialog(dialog.activity, null, false)
                            dialog.loadingDialog!!.message = "修改中"
                            dialog.loadingDialog!!.centered = true
                            dialog.loadingDialog!!.show()
                            // 保存主体配置
                            val url = ApiConfig.LIVE_CONFIG_UPDATE_OR_CREATE
                            val jsonObject = JSONObject()
                            jsonObject["id"] = edited.id
                            jsonObject["playOrder"] = edited.playOrder
                            val body = jsonObject.toJSONString()
                            Log.e("123", "POST_LIVE_APP_CONFIG_UPDATE_OR_CREATE info: url: $url body: $body")
                            val request = PostRequest<JSONObject>(url)
                            // The edited detail is set as the request tag, and
                            // UpdateConfigCallback receives the dialog itself.
                            request.tag(edited)
                            request.content = body
                            request.mediaType = HttpParams.MEDIA_TYPE_JSON
                            request.execute(UpdateConfigCallback(dialog))
                        } else {
                            ToastUtil.showText("请添加文本话术")
                        }
                    }
                }
                // 取消
                ACTION_CANCEL -> {
                    // Closes the panel without touching the list, dropping the typed text.
                    dialog.resetEditor()
                }
                // 保存文本
                ACTION_SAVE -> {
                    val text = dialog.findViewById<EditText>(R.id.et_input_text).text.toString()
                    if (!TextUtils.isEmpty(text)) {
                        // 保存数据
                        dialog.editDetail?.apply {
                            // Replaces the row at editIndex when it is still in range; otherwise,
                            // as for -1, the text is appended.
                            if (dialog.editIndex >= 0 && textList.size > dialog.editIndex) {
                                textList[dialog.editIndex] = text
                            } else {
                                textList.add(text)
                            }
                        }
                        dialog.textAdapter?.notifyDataSetChanged()
                        // 重置状态
                        dialog.resetEditor()
                    } else {
                        ToastUtil.showText("请输入文本话术")
                    }
                    // Also runs when the text is empty, so the panel closes after the toast either
                    // way.
                    dialog.resetEditor()
                }
                // 切换播放模式
                ACTION_ORDER, ACTION_ORDER1 -> {
                    // Both order codes share the same toggle.
                    dialog.togglePlayOrder()
                }
                // 添加文本
                ACTION_ADD -> {
                    // Always reopens the panel blank, even if an edit is already open.
                    dialog.startEditing(-1, "")
                }
                // 添加文本
                ACTION_ADD1 -> {
                    if (!dialog.editing) {
                        dialog.startEditing(-1, "")
                    }
                }
            }
        }
    }

    // 设置选择音色
    class DubClickListener(private val dialog: TextEditDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A voice counts as preselected only when both the speaker and the voice name are
            // non-empty; otherwise the picker opens with null.
            val selected = dialog.editDetail?.anchor?.let {
                if (!TextUtils.isEmpty(it.rolePepole) && !TextUtils.isEmpty(it.roleTtsName)) {
                    // 已选择角色
                    AnchorDubBean().apply {
                        try {
                            // If the conversion throws, ttsSource falls back to 10. A failed
                            // speed, volume, intonation or emotion conversion leaves that field at
                            // the bean's default.
                            this.ttsSource = it.rolePoint.toInt()
                        } catch (e: Exception) {
                            this.ttsSource = 10
                        }
                        this.ttsSpeaker = it.rolePepole
                        try {
                            this.speed = it.roleSpeed.toInt()
                        } catch (e: Exception) {
                        }
                        try {
                            this.volume = it.roleVoice.toInt()
                        } catch (e: Exception) {
                        }
                        try {
                            this.intonation = it.roleIntonation.toInt()
                        } catch (e: Exception) {
                        }
                        try {
                            this.emotion = it.anchorF0upKey.toInt()
                        } catch (e: Exception) {
                        }
                        this.name = it.roleTtsName
                        this.userCategory = it.roleGender
                    }
                } else {
                    // 未选择角色
                    null
                }
            }
            // 打开配音选择弹窗
            dialog.editDetail?.apply {
                // The picker opens only when editDetail exists, and it gets that object so the
                // callback can write the chosen voice into it.
                dialog.dubDialog = AnchorDubDialog(dialog.activity, selected, DubSelectCallback(this, this@DubClickListener))
                dialog.dubDialog?.show()
            }
        }

        private class DubSelectCallback(
            private val detail: LiveDetailBean,
            private val clickListener: DubClickListener
        ) : AnchorDubDialog.Callback {
            override fun onSearchToggled() {
                // Passes the search toggle on to the outer listener's onConfirm.
                clickListener.dialog.listener?.onConfirm()
            }

            override fun onSearchFieldShown(view: View) {
            }

            override fun onDubChosen(chosen: AnchorDubBean) {
                clickListener.dialog.dubDialog?.dismiss()
                clickListener.dialog.dubDialog = null
                // A new anchor replaces the old one. Only the old id is kept, and only when it is
                // positive, so an existing server record stays linked. roleGender and ttsCategory
                // are both taken from userCategory.
                detail.anchor = LiveAnchor().apply {
                    if ((detail.anchor?.id ?: 0) > 0) {
                        this.id = detail.anchor?.id ?: 0
                    }
                    this.rolePoint = chosen.ttsSource
                    this.rolePepole = chosen.ttsSpeaker
                    this.roleSpeed = chosen.speed
                    this.roleVoice = chosen.volume
                    this.roleIntonation = chosen.intonation
                    this.roleTtsName = chosen.name
                    this.anchorF0upKey = chosen.emotion
                    this.roleGender = chosen.userCategory
                    this.ttsCategory = chosen.userCategory
                }
                // The voice label is refreshed only when the new anchor has a name.
                detail.anchor?.roleTtsName?.let {
                    clickListener.dialog.findViewById<TextView>(R.id.tv_dub_name).text = clickListener.dialog.activity.getString(R.string.live_detail_dialog_dub, it)
                }
            }
        }
    }

    /**
     * Sets the immersive flags again each time focus changes, so the bars stay hidden after a
     * keyboard or another dialog shows them.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * The window is shown while not focusable, and the immersive flags are applied before
     * focusability returns, so the bars stay hidden as the dialog appears. Clearing the flag
     * afterwards lets the text field take input.
     */
    override fun show() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}

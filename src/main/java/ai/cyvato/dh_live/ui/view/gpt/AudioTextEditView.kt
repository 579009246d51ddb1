/*
 * A ConstraintLayout that lets the user build and edit a list of text scripts kept in
 * mConfig.textList, with a length-limited input box, a RecyclerView of entries and a sequential or
 * random play toggle. The constructor inflates the layout and wires most buttons to
 * ClickActionListener with numeric action codes. It also hooks the list adapter so that removals
 * go through a confirm dialog and edits enter edit mode. The isEditing and editIndex fields are
 * shared state: enterEditMode sets both, resetEditState clears isEditing, and the save and next
 * handlers read them to choose their action. Views are found once through getCachedView and
 * reused.
 */
package ai.cyvato.dh_live.ui.view.gpt

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import android.content.Context
import android.graphics.Paint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.cache.ClickThrottle
import app.cache.ToastUtil
import app.input.filter.EmojiFilter
import app.live.dialog.ConfirmDialog
import app.live.dialog.ConfirmDialog3
import app.reply.StringListAdapter
import java.util.HashMap

//文本音频编辑视图
class AudioTextEditView(context: Context, config: LiveDetailBean, listener: EditActionListener) :
    ConstraintLayout(context) {

    //回调接口
    interface EditActionListener {

        /**
         * Called first on each press of the save or next button, before the press is acted on.
         */
        fun onEditAction()
        /**
         * isPreview is true when the next button asks for playback and false when the save button
         * does; both fire only with a non-empty text list.
         */
        fun onPlayRequested(isPreview: Boolean)
    }

    /**
     * True while the input panel is open for a new or existing entry; the save, next, add and
     * delete-all handlers check it.
     */
    var isEditing = false
    /**
     * Holds the latest removal dialog so a new remove request can dismiss it before opening
     * another.
     */
    var dialog: ConfirmDialog3? = null
    /**
     * Created lazily by getCachedView; maps view ids to views found under this layout.
     */
    var viewCache: HashMap<Int, View>? = null

    var mContext: Context
    var mConfig: LiveDetailBean
    var mListener: EditActionListener
    /**
     * Index of the entry being edited, or -1 when the input adds a new entry; action 1 replaces
     * the entry at this index if it is still in range, otherwise it appends.
     */
    var editIndex = -1
    var adapter: StringListAdapter? = null

    init {
        mContext = context
        mConfig = config
        mListener = listener
        LayoutInflater.from(context).inflate(R.layout.view_text_audio, this, true)
        // Codes 0 to 6 pick the branch in ClickActionListener.onClick; enterEditMode and
        // resetEditState swap the labels of these two buttons.
        getCachedView(R.id.tv_save)?.setOnClickListener(ClickActionListener(0, this))
        getCachedView(R.id.tv_next)?.setOnClickListener(ClickActionListener(1, this))
        getCachedView(R.id.iv_audio_order)?.setOnClickListener(ClickActionListener(2, this))
        getCachedView(R.id.tv_audio_order)?.setOnClickListener(ClickActionListener(3, this))
        (getCachedView(R.id.et_input_text) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Refreshes the character count after each change; the filters set below strip emoji
            // and cap input at 5000 characters.
            override fun afterTextChanged(s: Editable?) {
                getCachedView(R.id.tv_text_count)?.let {
                    (it as TextView).text = mContext.getString(
                        R.string.txt_voice_add_edit_text_count,
                        getCachedView(R.id.et_input_text)?.let {
                            return@let (it as EditText).text.toString().length
                        })
                }
            }
        })
        (getCachedView(R.id.et_input_text) as EditText).setFilters(
            arrayOf(
                EmojiFilter(),
                InputFilter.LengthFilter(5000)
            )
        )
        // Sets the starting count once, since the watcher only reacts to later changes.
        getCachedView(R.id.tv_text_count)?.let {
            (it as TextView).text = mContext.getString(
                R.string.txt_voice_add_edit_text_count,
                getCachedView(R.id.et_input_text)?.let {
                    return@let (it as EditText).text.toString().length
                })
        }
        getCachedView(R.id.layout_start)?.setOnClickListener(ClickActionListener(4, this))
        getCachedView(R.id.iv_audio_add)?.setOnClickListener(ClickActionListener(5, this))
        // Clearing the whole list is ignored while editing, and the dialog only opens when the
        // list has entries.
        getCachedView(R.id.iv_audio_delete)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isEditing) {
                    return
                }
                if (mConfig.textList.size > 0) {
                    ConfirmDialog(
                        mContext,
                        "确认将全部音频清空吗？",
                        object : ConfirmDialog.ConfirmDialogListener {
                            override fun onConfirm() {
                                mConfig.textList.clear()
                                adapter?.let {
                                    it.notifyDataSetChanged()
                                }
                                // Once the list is empty, the start layout becomes visible again.
                                ToastUtil.showText("已移除话术列表")
                                (getCachedView(R.id.layout_start) as LinearLayout).visibility =
                                    if (mConfig.textList.size > 0) View.GONE else View.VISIBLE

                            }

                        }).show()
                }
            }
        })
        (getCachedView(R.id.tv_clear) as TextView).setOnClickListener(ClickActionListener(6, this))
        (getCachedView(R.id.tv_clear) as TextView).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        (getCachedView(R.id.tv_clear) as TextView).paint.isAntiAlias = true


        // The adapter gets the same list object, so in-place changes made here and in
        // ClickActionListener appear after notifyDataSetChanged.
        adapter = StringListAdapter(
            mContext,
            mConfig.textList,
            object :
                StringListAdapter.ItemActionListener {
                override fun onItemRemoved(position: Int) {
                    // Rapid repeated remove taps are dropped by the throttle.
                    if (!ClickThrottle.allowClick()) {
                        return
                    }
                    // A removal dialog that is already showing is dismissed before a new one
                    // replaces it in the dialog field.
                    if (dialog == null || !dialog!!.isShowing) {
                    } else {
                        dialog?.let {
                            it.dismiss()
                        }
                    }
                    dialog = ConfirmDialog3(mContext, object : ConfirmDialog3.ConfirmCallback {

                        override fun onRightClick(content: String, values: Array<Any>?) {
                            dialog?.let {
                                it.dismiss()
                            }
                            // The bounds check skips removal if the position no longer exists, for
                            // example when the list was cleared while this dialog was open.
                            if (mConfig.textList.size > position) {
                                mConfig.textList.removeAt(position)
                                // Keep the open edit pointing at the same entry after the list shifts.
                                if (editIndex > position) {
                                    // Example: with entries 0 to 4 and entry 3 being edited,
                                    // removing entry 1 leaves editIndex at 2, the same text.
                                    // Removing entry 3 sets it to -1, so a later save appends.
                                    editIndex--
                                } else if (editIndex == position) {
                                    editIndex = -1
                                }
                            }
                            adapter?.let {
                                it.notifyDataSetChanged()
                            }
                            ToastUtil.showText("已移除播放列表")
                            (getCachedView(R.id.layout_start) as LinearLayout).visibility =
                                if (mConfig.textList.size > 0) View.GONE else View.VISIBLE
                        }


                        override fun onLeftClick(content: String, values: Array<Any>?) {
                            dialog?.let {
                                it.dismiss()
                            }
                        }


                    }, true)
                    // The title, body and button labels are set after construction and before
                    // show.
                    dialog!!.setTitleText(mContext.getString(R.string.txt_device_remove_tip))
                    dialog!!.setContentText("移除的文本话术将不会在直播间播放，确认移除吗？")
                    dialog!!.setLeftText(mContext.getString(R.string.tv_cancel))
                    dialog!!.setRightText(mContext.getString(R.string.tv_remove))
                    dialog!!.show()
                }


                override fun onItemEdited(item: String, index: Int) {
                    // This is not blocked while already editing, so it switches the input to the
                    // tapped entry and its index.
                    enterEditMode(this@AudioTextEditView, index, item)
                }
            })
        (getCachedView(R.id.rv_text) as RecyclerView).adapter = adapter
        // Only the empty case is set here; otherwise the start layout keeps the visibility given
        // by the inflated layout.
        if (mConfig.textList.size == 0) {
            (getCachedView(R.id.layout_start) as LinearLayout).visibility = View.VISIBLE
        }

        // 初始化播放顺序显示
        refreshPlayOrderView()
    }

    companion object {
        //重置编辑状态
        fun resetEditState(view: AudioTextEditView) {
            // editIndex is left unchanged here, but enterEditMode always sets it again before a
            // save can run, since saving requires isEditing.
            view.isEditing = false
            (view.getCachedView(R.id.et_input_text) as EditText).setText("")
            (view.getCachedView(R.id.layout_start) as LinearLayout).visibility = if (view.mConfig.textList.size > 0) View.GONE else View.VISIBLE
            (view.getCachedView(R.id.layout_edit) as LinearLayout).visibility = View.GONE
            (view.getCachedView(R.id.tv_save) as TextView).setText(view.mContext.getString(R.string.btn_save))
            (view.getCachedView(R.id.tv_next) as TextView).setText(view.mContext.getString(R.string.txt_action_next))
        }

        //切换顺序播放/随机播放
        fun togglePlayOrder(view: AudioTextEditView) {
            // Flips playOrder between 0 and 2, so 0 gives 2 and 2 gives 0; a value of 1 maps to 1
            // and is shown as random.
            view.mConfig.playOrder = 2 - view.mConfig.playOrder
            if (view.mConfig.playOrder == 0) {
                ToastUtil.showText("已开启顺序播放")
            } else {
                ToastUtil.showText("已开启随机播放")
            }
            view.refreshPlayOrderView()
        }

        //进入编辑模式
        fun enterEditMode(view: AudioTextEditView, index: Int, text: String) {
            // An index of -1 marks a new entry; while editing, the save button reads as cancel and
            // the next button gets the preview label.
            view.isEditing = true
            view.editIndex = index
            (view.getCachedView(R.id.et_input_text) as EditText).setText(text)
            (view.getCachedView(R.id.layout_start) as LinearLayout).visibility = View.GONE
            (view.getCachedView(R.id.layout_edit) as LinearLayout).visibility = View.VISIBLE
            (view.getCachedView(R.id.tv_save) as TextView).setText(view.mContext.getString(R.string.tv_cancel))
            (view.getCachedView(R.id.tv_next) as TextView).setText(view.mContext.getString(R.string.txt_action_preview))
        }
    }

    /**
     * Found views are cached by id; a null from the map counts as not cached, so a missing id is
     * searched again on every call, and callers that cast the result with as will throw.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    //播放顺序UI刷新
    fun refreshPlayOrderView() {
        (getCachedView(R.id.iv_audio_order) as ImageView).setImageResource(
            if (mConfig.playOrder == 0) R.drawable.bg_audio_order_as_ready else R.drawable.bg_audio_order_rand_ready
        )
        (getCachedView(R.id.tv_audio_order) as TextView).setText(
            if (mConfig.playOrder == 0) R.string.txt_audio_order_as else R.string.txt_audio_order_rand
        )
    }
}

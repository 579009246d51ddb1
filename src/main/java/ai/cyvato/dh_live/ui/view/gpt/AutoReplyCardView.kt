/*
 * Shows an editable list of keyword auto-replies plus a reply interval, and hands the result to
 * ReplyListener. The constructor copies originalList into autoReplyList, which both the list
 * adapter and the save logic share. One entry at a time is edited in a separate panel backed by a
 * ReplySingleAdapter. beginEdit puts the panel and the two bottom buttons into edit mode, and
 * resetEditState takes them out again. ButtonClickListener routes the add, first-button and
 * second-button taps by isEditing: saving an edit writes the entry back at editIndex or appends
 * it, and saving outside edit mode checks the interval and every entry before calling onSave.
 */
package ai.cyvato.dh_live.ui.view.gpt

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyIntervalInfo
import ai.cyvato.dh_live.ui.adapter.WrapContentLinearLayoutManager
import ai.cyvato.dh_live.ui.adapter.live.ReplySingleAdapter
import app.reply.AutoReplyAdapter2
import app.live.dialog.AutoReplyDialog
import app.live.dialog.DetailDialog
import app.live.base.ui.view.card.RemoveConfirmListener
import app.cache.ClickThrottle
import app.cache.ToastUtil

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * 自动回复卡片
 */
class AutoReplyCardView(
    var mContext: Context,
    private var originalList: ArrayList<AutoReplyInfo>,
    var mListener: ReplyListener,
    private var replyInterval: Int
) : ConstraintLayout(mContext) {

    /**
     * onSave receives the card's own autoReplyList instance, not a copy, together with the current
     * interval value.
     */
    interface ReplyListener {
        fun onSave(modified: Boolean, interval: Int, replyList: ArrayList<AutoReplyInfo>)
        fun onDismiss()
    }

    /**
     * While set, add taps are ignored and the two bottom buttons act as cancel and save for the
     * edit panel.
     */
    private var isEditing = false
    private var editAdapter: ReplySingleAdapter? = null
    private var intervalDialog: AutoReplyDialog? = null
    var confirmDialog: DetailDialog? = null
    private var replyAdapter: AutoReplyAdapter2? = null
    /**
     * Filled from originalList in init; the list adapter displays this same instance, so any
     * in-place change needs refreshReplyList to show.
     */
    var autoReplyList: ArrayList<AutoReplyInfo> = ArrayList()
    /**
     * Only the value "dialog" changes anything, selecting a different pair of labels when
     * resetEditState restores the buttons.
     */
    var cardViewTag = ""
    /**
     * Index of the entry being edited, or -1 for a new one; an index outside the list is also
     * treated as new, both when editing starts and when saving.
     */
    var editIndex = -1

    companion object {

        /**
         * Hides the panel with INVISIBLE, so it keeps its layout space; editIndex and editAdapter
         * are left as they are.
         */
        fun resetEditState(view: AutoReplyCardView) {
            view.isEditing = false
            //退出编辑状态
            view.findViewById<ViewGroup>(R.id.layout_edit).visibility =
                View.INVISIBLE
            if ("dialog" == view.cardViewTag) {
                view.findViewById<TextView>(R.id.tv_btn_0).text =
                    view.mContext.getString(2131755599)
                view.findViewById<TextView>(R.id.tv_btn_1).text =
                    view.mContext.getString(2131755600)
            } else {
                view.findViewById<TextView>(R.id.tv_btn_0).text =
                    view.mContext.getString(2131755265)
                view.findViewById<TextView>(R.id.tv_btn_1).text =
                    view.mContext.getString(2131755157)
            }
        }
    }

    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_auto_reply_card, this, true)
        autoReplyList.clear()
        // The ArrayList is separate from originalList, but the AutoReplyInfo items in it are the
        // same objects.
        autoReplyList.addAll(originalList)
        replyAdapter = AutoReplyAdapter2(mContext, autoReplyList, object : AutoReplyAdapter2.AutoReplyListener {
            override fun onAction(info: AutoReplyInfo, position: Int, type: String) {
                Log.e("AutoReplyCardView", "$type$position")
                if ("edit" == type) {
                    beginEdit(position)
                } else if ("remove" == type) {

                    // Throttling keeps rapid taps from stacking several remove confirmations.
                    if(!ClickThrottle.allowClick()) {
                        return
                    }

                    // A confirm dialog that is still showing is closed before the reference is
                    // replaced by a new one.
                    confirmDialog?.run {
                        if (isShowing) {
                            confirmDialog?.dismiss()
                        }
                    }

                    // RemoveConfirmListener gets this card and the tapped position, so it can act
                    // on that entry once the user confirms.
                    confirmDialog = DetailDialog(mContext, RemoveConfirmListener(this@AutoReplyCardView, position), true)?.apply {
                        setTitleText(mContext.getString(2131755647))
                        setContentText("确认移除该关键词配置吗？")
                        setLeftText(mContext.getString(R.string.tv_cancel))
                        setRightText(mContext.getString(R.string.tv_remove))
                    }
                    confirmDialog?.show()
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_reply).layoutManager =
            WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_reply).adapter = replyAdapter
        //添加
        findViewById<TextView>(R.id.tv_reply_detail_add).setOnClickListener(ButtonClickListener(0, this))
        //第一个按钮
        findViewById<TextView>(R.id.tv_btn_0).setOnClickListener(ButtonClickListener(1, this))
        //第二个按钮
        findViewById<TextView>(R.id.tv_btn_1).setOnClickListener(ButtonClickListener(2, this))
        //禁止事件传递
        findViewById<ConstraintLayout>(R.id.layout_edit).setOnClickListener(NoOpClickListener)
        //回复间隔
        findViewById<TextView>(R.id.tv_interval_content).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Any earlier interval dialog is closed before a new one replaces it.
                intervalDialog?.dismiss()

                intervalDialog = AutoReplyDialog(mContext, replyInterval, object : AutoReplyDialog.OnIntervalSelectedListener {
                    override fun onSelected(info: AutoReplyIntervalInfo) {
                        // The interval is value times unit: for example a value of 2 and a unit of
                        // 60 give 120, which is shown as "120s".
                        replyInterval = info.replyValue.toInt() * info.replyUnit.toInt()
                        findViewById<TextView>(R.id.tv_interval_content).text =
                            StringBuilder().append(replyInterval).append('s').toString()
                    }
                }, false)

                intervalDialog?.show()
            }
        })
        // A non-positive interval leaves the field blank.
        if (replyInterval > 0) {
            findViewById<TextView>(R.id.tv_interval_content).text =
                StringBuilder().append(replyInterval).append('s').toString()
        } else {
            findViewById<TextView>(R.id.tv_interval_content).text = ""
        }
        refreshReplyList()
        // With no entries, the card opens straight into edit mode for a new entry.
        if (autoReplyList.size == 0) {
            // -1 表示新建一条
            beginEdit(-1)
        }
    }

    /**
     * Consumes clicks on the edit panel so they don't reach the views underneath it.
     */
    object NoOpClickListener : OnClickListener {
        override fun onClick(v: View?) {

        }

    }

    /**
     * Redraws the whole list, because the list is changed in place without position information.
     */
    fun refreshReplyList() {
        replyAdapter?.notifyDataSetChanged()
    }

    /**
     * buttonId 0 is add, 1 the first bottom button and 2 the second; what 1 and 2 do depends on
     * isEditing.
     */
    class ButtonClickListener(
        private val buttonId: Int,
        private val card: AutoReplyCardView
    ) : OnClickListener {
        override fun onClick(v: View?) {
            when (buttonId) {
                //添加
                0 -> {
                    if (card.isEditing) {
                        return
                    }
                    card.beginEdit(-1)
                }
                //第一个按钮
                1 -> {
                    // onDismiss is called first on every tap of this button, before either branch
                    // runs.
                    card.mListener.onDismiss()
                    if (card.isEditing) {
                        //取消编辑
                        resetEditState(card)
                    } else {
                        // Outside edit mode, the list is emptied and onSave gets modified=false
                        // together with that empty list.
                        card.autoReplyList.clear()
                        card.mListener.onSave(false, card.replyInterval, card.autoReplyList)
                    }
                }
                //第二个按钮
                2 -> {
                    card.mListener.onDismiss()
                    if (card.isEditing) {
                        //保存编辑结果
                        val content = card.editAdapter?.replyInfo?.content
                        val emptyAudio = card.editAdapter?.replyInfo?.audioList
                        val isEmptyAudio = emptyAudio!!.size == 0

                        // Empty content asks for a keyword. Missing audio asks for a reply.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showText("请输入关键词")
                            return
                        }

                        if (isEmptyAudio) {
                            ToastUtil.showText("请输入回复")
                            return
                        }

                        // 添加到列表或替换掉列表
                        if (card.editIndex >= 0 && card.autoReplyList.size > card.editIndex) {
                            card.autoReplyList[card.editIndex] =
                                card.editAdapter?.replyInfo ?: throw NullPointerException()
                        } else {
                            card.editAdapter?.let {
                                card.autoReplyList.add(it.replyInfo)
                            }
                        }
                        card.refreshReplyList()
                        resetEditState(card)
                        //滚动到底部
                        card.findViewById<RecyclerView>(R.id.rv_reply).smoothScrollToPosition(card.autoReplyList.size)
                    } else {

                        // Checks run in order: interval, then a non-empty list, then contentCheck
                        // on each entry; the first failing entry stops the loop.
                        if (card.replyInterval == 0) {
                            ToastUtil.showText("请选择自动回复间隔")
                            return
                        }
                        var isModify = true
                        if (card.autoReplyList.size > 0) {
                            //检查内容是否完整
                            for (item in card.autoReplyList) {
                                if (!item.contentCheck()) {
                                    isModify = false
                                    break
                                }
                            }
                            Log.e("123", "检查下内容是否都完整: $isModify")
                            if (isModify) {
                                // modified=true is sent only when every entry passed contentCheck.
                                card.mListener.onSave(true, card.replyInterval, card.autoReplyList)
                            } else {
                                ToastUtil.showText("请确认关键词和回复内容不能为空")
                            }
                        } else {
                            ToastUtil.showText("请添加自动回复规则")
                        }
                    }
                }
            }
        }
    }

    /**
     * 开始编辑
     */
    fun beginEdit(position: Int) {
        // A position of -1, or any index outside the list, edits a fresh AutoReplyInfo; otherwise
        // the existing entry object is handed to the edit adapter.
        isEditing = true
        // Kept for the save branch of ButtonClickListener, which decides between replacing and
        // appending by this index.
        editIndex = position
        //进入编辑状态
        findViewById<ViewGroup>(R.id.layout_edit).visibility =
            View.VISIBLE
        findViewById<TextView>(R.id.tv_btn_0).text =
            mContext.getString(R.string.tv_cancel)
        findViewById<TextView>(R.id.tv_btn_1).text =
            mContext.getString(2131755608)
        //编辑
        editAdapter = ReplySingleAdapter(
            mContext,
            if (editIndex < 0 || autoReplyList.size <= editIndex)
                AutoReplyInfo() else autoReplyList[editIndex],
            object : ReplySingleAdapter.ReplyCallback {
                override fun onReply(type: String, position: Int) {
                    Log.e("AutoReplyCardView", "$type$position")
                    // Only "scroll" callbacks are handled; they scroll the edit list to the given
                    // position.
                    if ("scroll" == type) {
                        findViewById<RecyclerView>(R.id.rv_edit).smoothScrollToPosition(position)
                    }
                }
            })
        // Each call builds a new adapter and layout manager, replacing those from the previous
        // edit.
        findViewById<RecyclerView>(R.id.rv_edit).layoutManager =
            WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_edit).adapter = editAdapter

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}

/*
 * Lets the user write or edit one reply text for an auto-reply entry and returns it to the caller
 * through setResult. onCreate reads the entry, an optional edit position and the edited audio item
 * from the launching intent, pre-fills the text field and wires four buttons to one ClickListener
 * that switches on an index. A layout listener treats a drop in visible window height as the soft
 * keyboard opening, and its return to full height as the keyboard closing, which also ends the
 * screen. Every exit returns RESULT_OK and names its path in the "action" extra: "back", "sure" or
 * "result".
 */
package ai.cyvato.dh_live.ui.activity.edit

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.cache.ToastUtil
import app.input.filter.EmojiFilter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.android.synthetic.main.activity_auto_reply_content_edit_layout.*

/**
 * 编辑自动回复内容
 * 1. 点击保存 关键词没有数据则 不可以
 * 2. 编辑已有内容时 size 小于等于 1 && content 没有数据 不可以
 * 3. 新增内容时 size 等于 0 && content 没有数据 不可以
 */
class AutoReplyContentEditActivity : BaseActivity() {

    // Entry being edited; its content is the keyword that must be non-empty before saving.
    private var replyInfo: AutoReplyInfo? = null
    private var editAudioInfo: AudioNetworkInfo? = null
    // Set once the visible height has dropped below its maximum; a later return to the maximum
    // then counts as the keyboard closing.
    private var keyboardWasShown = false
    // Largest visible window height seen so far in px, used as the keyboard-closed baseline.
    private var maxLayoutHeight = 0
    // Index of the edited item in the caller's list, or -1 when adding a new one; it is echoed
    // back in every result except "back".
    private var editPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_reply_content_edit_layout)
        tv_edit_script_cancel.paint.flags = Paint.UNDERLINE_TEXT_FLAG//画线
        tv_edit_script_sure.paint.flags = Paint.UNDERLINE_TEXT_FLAG//画线
        tv_clear.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        val rootView = findViewById<ConstraintLayout>(R.id.layout_root)
        // Runs on every layout pass, so the baseline is learned from the first passes before the
        // keyboard takes up space.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutHeight = Rect().apply {
                    layout_root.getWindowVisibleDisplayFrame(this)
                }.height() //获取当前页面的显示高度（单位px）
                Log.e("123", "layoutHeight: $layoutHeight")
                if (layoutHeight > maxLayoutHeight) {  //获取最大高度
                    maxLayoutHeight = layoutHeight
                }
                // For example, with a 2000 px maximum, a 1200 px frame marks the keyboard shown,
                // and a later 2000 px frame finishes the screen.
                if (layoutHeight < maxLayoutHeight) {
                    Log.e("123", "键盘展示出来了")
                    keyboardWasShown = true
                    //当前键盘展示
                } else {
                    // Hiding the keyboard by any means, including the keyboard-down button, ends
                    // up here and returns the current text as a "result".
                    if (keyboardWasShown) {
                        Log.e("123", "键盘关闭了")
                        val content = et_describe.text.toString()
                        Intent().apply {
                            putExtra("action", "result")
                            putExtra("content", content)
                            putExtra("mEditPosition", editPosition)
                            setResult(RESULT_OK, this)
                        }
                        finish()
                    }
                }
            }
        })
        // The caller must supply this extra, since the cast is to a non-null type.
        replyInfo = intent.getSerializableExtra("mAutoReplyInfo") as AutoReplyInfo
        editPosition = intent.getIntExtra("mEditPosition", -1)
        if (editPosition >= 0) {
            // The audio item is only read when editing, and it supplies the text that is
            // pre-filled below.
            editAudioInfo = intent.getSerializableExtra("mEditAudioNetworkInfo") as AudioNetworkInfo
        }
        tv_edit_script_cancel.setOnClickListener(ClickListener(0, this))
        tv_edit_script_sure.setOnClickListener(ClickListener(1, this))
        iv_keyboard_down.setOnClickListener(ClickListener(2, this))
        tv_clear.setOnClickListener(ClickListener(3, this))
        // Text over 500 characters is cut off by the length filter, which keeps the counter from
        // going past 500/500.
        et_describe.filters = arrayOf<InputFilter>(EmojiFilter(), InputFilter.LengthFilter(500))
        et_describe.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(editable: Editable?) {
                val content = et_describe.text.toString()
                // For example, 12 typed characters show as "12/500".
                tv_edit_describe_length.text = StringBuilder().append(content.length).append("/500").toString()
                tv_clear.visibility = if (content.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
        // setText triggers the watcher, so the counter and the clear button match the pre-filled
        // text.
        if (editPosition > -1) {
            editAudioInfo?.apply {
                et_describe.setText(text)
            }
        }
        et_describe.requestFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // The index selects the action: 0 cancel, 1 save, 2 hide keyboard, 3 clear text.
    class ClickListener(private val index: Int, private val owner: AutoReplyContentEditActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {  //取消
                    // Cancel hides the keyboard, then returns "back" with no content or position.
                    val manager = owner.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager.isActive) {
                        manager.hideSoftInputFromWindow(owner.et_describe.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    Intent().apply {
                        putExtra("action", "back")
                        owner.setResult(Activity.RESULT_OK, this)
                    }
                    owner.finish()
                }
                1 -> {//保存
                    // Saving is refused when the entry has no keyword, whatever the reply text is.
                    if (TextUtils.isEmpty(owner.replyInfo?.content)) {
                        ToastUtil.showText("请输入关键词")
                        return
                    }
                    val content = owner.et_describe.text.toString()
                    if (owner.editPosition > -1) {
                        // A null entry or a null list both count as size 0.
                        val size = if (owner.replyInfo == null) {
                            0
                        } else if ((owner.replyInfo?.audioList == null)) {
                            0
                        } else {
                            owner.replyInfo?.audioList!!.size
                        }
                        // For example, a list of 1 with empty text is refused, while a list of 2
                        // with empty text is saved.
                        if (size <= 1 && content.isEmpty()) {
                            ToastUtil.showText("请添加回复话术")
                            return
                        }
                    } else {
                        // A new entry is refused when the list is null or empty and the text
                        // is empty. A null replyInfo passes through.
                        if (owner.replyInfo == null) {
                            //无事发生
                        } else if (owner.replyInfo?.audioList == null) {
                            if (content.isEmpty()) {
                                ToastUtil.showText("请添加回复话术")
                                return
                            }
                        } else if ((owner.replyInfo?.audioList!!.size == 0)) {
                            if (content.isEmpty()) {
                                ToastUtil.showText("请添加回复话术")
                                return
                            }
                        }
                    }
                    // The keyboard is hidden only after the checks pass, so a refused save leaves
                    // the user typing.
                    val manager = owner.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager.isActive) {
                        manager.hideSoftInputFromWindow(owner.et_describe.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                    // The caller receives the text even when it is empty, which the checks above
                    // allow only in some cases.
                    Intent().apply {
                        putExtra("action", "sure")
                        putExtra("mEditPosition", owner.editPosition)
                        putExtra("content", content)
                        owner.setResult(Activity.RESULT_OK, this)
                    }
                    owner.finish()
                }
                2 -> {//关闭键盘
                    // Only hides the keyboard; the layout listener then sees the height return and
                    // finishes with a "result".
                    val manager = owner.mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager.isActive) {
                        manager.hideSoftInputFromWindow(owner.et_describe.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
                3 -> {//清空数据
                    // Emptying the field makes the watcher hide this button and reset the counter
                    // to 0/500.
                    owner.et_describe.setText("")
                }
            }
        }
    }
}

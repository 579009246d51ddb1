/*
 * Turns clicks from AudioTextEditView's controls into actions, chosen by the integer code passed
 * at construction, with target cast to that view. Codes 0 and 1 first notify onEditAction and then
 * branch on isEditing: 0 cancels editing or asks to play, and 1 saves the input or asks to
 * preview. Codes 2 and 3 toggle play order, 4 and 5 open a blank entry, and 6 empties the input;
 * any other code does nothing.
 */
package ai.cyvato.dh_live.ui.view.gpt

import ai.cyvato.dh_live.R
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import app.cache.ToastUtil

/**
 * target is typed Any, but every branch casts it to AudioTextEditView, so any other type throws on
 * click.
 */
class ClickActionListener(val action: Int, val target: Any) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            //保存或取消
            0 -> {
                (target as AudioTextEditView).mListener.onEditAction()
                // While editing, this button discards the input; otherwise it requests normal
                // playback only when at least one entry exists.
                if ((target as AudioTextEditView).isEditing) {
                    //按钮作用为取消
                    AudioTextEditView.resetEditState(target as AudioTextEditView)
                } else {
                    if ((target as AudioTextEditView).mConfig.textList.size > 0) {
                        (target as AudioTextEditView).mListener.onPlayRequested(false)
                    } else {
                        ToastUtil.showText("请添加文本话术")
                    }
                }
            }

            //预览或者保存
            1 -> {

                (target as AudioTextEditView).mListener.onEditAction()
                if ((target as AudioTextEditView).isEditing) {
                    //按钮作用为保存
                    val text =
                        (target as AudioTextEditView).getCachedView(R.id.et_input_text)?.let {

                            return@let (it as EditText).text.toString()
                        }
                    // A null or zero-length text is rejected, but whitespace-only text passes,
                    // because isEmpty only checks length.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.showText("请输入文本话术")
                        return
                    }
                    // Example: with three entries, editIndex 1 replaces the second entry, while
                    // editIndex -1 or 3 appends a fourth.
                    if ((target as AudioTextEditView).editIndex >= 0 && (target as AudioTextEditView).mConfig.textList.size > (target as AudioTextEditView).editIndex) {
                        (target as AudioTextEditView).mConfig.textList.set((target as AudioTextEditView).editIndex, text!!)
                    } else {
                        (target as AudioTextEditView).mConfig.textList.add(text!!)
                    }
                    (target as AudioTextEditView).adapter?.notifyDataSetChanged()
                    // Resetting after a save hides the edit panel, empties the input and restores
                    // the button labels.
                    AudioTextEditView.resetEditState(target as AudioTextEditView)
                } else {
                    if ((target as AudioTextEditView).mConfig.textList.size > 0) {
                        (target as AudioTextEditView).mListener.onPlayRequested(true)
                    } else {
                        ToastUtil.showText("请添加文本话术")
                    }
                }

            }

            //顺序播放还是随机
            2 -> {
                AudioTextEditView.togglePlayOrder(target as AudioTextEditView)
            }

            //顺序播放还是随机文本（另一块UI）
            3 -> {
                AudioTextEditView.togglePlayOrder(target as AudioTextEditView)
            }

            //开始添加文本话术
            4 -> {
                AudioTextEditView.enterEditMode(target as AudioTextEditView, -1, "")
            }

            //添加话术
            5 -> {
                // Unlike code 4, the add icon is ignored while already editing, so the current
                // input is kept.
                if (!(target as AudioTextEditView).isEditing) {
                    AudioTextEditView.enterEditMode(target as AudioTextEditView, -1, "")
                }
            }

            //清空编辑框
            6 -> {
                ((target as AudioTextEditView).getCachedView(R.id.et_input_text) as EditText).setText("")
            }
        }
    }
}

/*
 * Builds a centered two-button dialog whose buttons report the current content text to a
 * ChoiceListener, plus a close icon that only dismisses. The constructor inflates and sets the
 * layout. onCreate sizes the window and applies the cancel flag. show attaches the click handlers
 * after super.show(), so they are bound again on every show. Each click must first pass
 * ClickThrottle.allowClick(). When a listener is set, the two buttons leave dismissing to it;
 * without one, they just close the dialog.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import app.cache.ClickThrottle

class ChoiceDialog(private val mContext: Context, val listener: ChoiceListener?, cancelable: Boolean) :Dialog(
    mContext
) {
    /**
     * One flag drives both back-key cancelling and touch-outside cancelling, and onCreate applies
     * it to both.
     */
    private val cancelable: Boolean

    init {
        this.cancelable = cancelable
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null)
        // The no-title feature has to be requested before setContentView; the framework rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            // A color value of 0 is fully transparent, so only the layout's own background shows
            // instead of the default dialog frame.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    interface ChoiceListener {
        fun onRightClick(content: String, obj: Array<Any?>?)
        fun onLeftClick(content: String, obj: Array<Any?>?)
    }

    override fun show() {
        if(mContext is Activity){
            val activity = mContext as Activity
            // Showing a dialog on a finishing or destroyed Activity fails because its window is
            // gone, so show returns without doing anything in that case.
            if (activity.isFinishing || activity.isDestroyed) {
                ///activity处于已经销毁状态时不弹出
                return
            }
        }
        super.show()
        val tv_left = findViewById<TextView>(R.id.tv_left)
        tv_left.setOnClickListener {
            if (ClickThrottle.allowClick()) {
                //点击事件
                if (listener != null) {
                    // The content is read from the view at click time, so the listener gets
                    // whatever text the view shows then.
                    val content = findViewById<TextView>(R.id.tv_content).text.toString()
                    listener!!.onLeftClick(content, null)
                } else {
                    this@ChoiceDialog.dismiss()
                }
            }
        }
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.setOnClickListener {
            if (ClickThrottle.allowClick()) {
                //点击事件
                if (listener != null) {
                    val content = findViewById<TextView>(R.id.tv_content).text.toString()
                    listener!!.onRightClick(content, null)
                } else {
                    this@ChoiceDialog.dismiss()
                }
            }
        }
        // The close icon ignores the listener and always just dismisses; the isShowing check skips
        // dismiss if the dialog has already closed.
        val iv_close = findViewById<ImageView>(R.id.tv_close)
        iv_close.setOnClickListener {
            if (ClickThrottle.allowClick()) {
                if (this@ChoiceDialog.isShowing) {
                    this@ChoiceDialog.dismiss()
                }
            }
        }
    }
}

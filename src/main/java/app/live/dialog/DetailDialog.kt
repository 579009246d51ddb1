/*
 * Shows a centered dialog with a title, content, two buttons and a close icon, styled by whether
 * the current user's loginType is LOCAL_LIFE. Callers chain the set* methods, which work before
 * show because the content view is set in the constructor, then call show. show skips finishing or
 * destroyed Activities, applies the colors and backgrounds, and binds click handlers that pass the
 * content text to a ConfirmCallback. Cancel behaviour comes from the constructor flag and is
 * applied in onCreate.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.utils.Constant.LoginTypes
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
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.AppUtils
import app.cache.ClickThrottle

class DetailDialog(private val mContext: Context, listener: ConfirmCallback?, cancelable: Boolean) :Dialog(
    mContext
) {
    /**
     * Applied in onCreate to both back-key cancelling and touch-outside cancelling.
     */
    private val cancelable: Boolean
    /**
     * When null, both buttons simply dismiss the dialog instead of calling back.
     */
    private val listener: ConfirmCallback?
    init {
        this.cancelable = cancelable
        this.listener = listener
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_detail, null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    interface ConfirmCallback {
        fun onRightClick(content: String, obj: Array<Any>?)
        fun onLeftClick(content: String, obj: Array<Any>?)
    }

    /**
     * Returns this so calls can chain, e.g.
     * setTitleText(t).setContentText(c).setLeftText(l).show().
     */
    fun setContentText(content: String): DetailDialog {
        val tv_content = findViewById<TextView>(R.id.tv_content)
        tv_content.text = content
        return this
    }
    fun setContentGravity(isCenter:Boolean):DetailDialog{
        val tv_content = findViewById<TextView>(R.id.tv_content)
        // Gravity.START follows layout direction, so the text is left-aligned in left-to-right
        // locales and right-aligned in right-to-left ones.
        tv_content.gravity = if(isCenter) Gravity.CENTER else Gravity.START
        return this
    }

    fun setLeftText(leftStr: String): DetailDialog {
        val tv_left = findViewById<TextView>(R.id.tv_left)
        tv_left.text = leftStr
        return this
    }

    fun setRightText(rightStr: String): DetailDialog {
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.text = rightStr
        return this
    }

    /**
     * A null title shows as empty text rather than failing.
     */
    fun setTitleText(content: String?): DetailDialog {
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = content
        return this
    }

    override fun show() {
        if(mContext is Activity){
            val activity = mContext as Activity
            // A finishing or destroyed Activity has no usable window, so show returns before
            // super.show() and nothing is styled or bound.
            if (activity.isFinishing || activity.isDestroyed) {
                return;
            }
        }
        super.show()
        val tv_left = findViewById<TextView>(R.id.tv_left)
        // The user info is read again for each view. LOCAL_LIFE users get a blue gradient left
        // button and a blue-outlined right button; everyone else gets a gray left button and a
        // red-outlined right button.
        tv_left.setBackgroundResource(
            if (AppUtils.getUserInfo().loginType === LoginTypes.LOCAL_LIFE
            ) R.drawable.bg_gradient_blue_corner_6 else R.drawable.bg_corner_gray_r6
        )
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.setBackgroundResource(
            if (AppUtils.getUserInfo().loginType === LoginTypes.LOCAL_LIFE
            ) R.drawable.bg_line_blue_corner_r6_w1 else R.drawable.bg_line_red_corner_r6_w1
        )
        // Text colors follow the same split. LOCAL_LIFE gets white left text; others get gray-666.
        tv_left.setTextColor(
            mContext.resources.getColor(
                if (AppUtils.getUserInfo().loginType === LoginTypes.LOCAL_LIFE
                ) R.color.white else R.color.color_gray_666
            )
        )
        val layout_main = findViewById<ConstraintLayout>(R.id.layout_main)
        // The main panel switches between the plain and red variants of the white rounded
        // background.
        layout_main.setBackgroundResource(
            if (AppUtils.getUserInfo().loginType === LoginTypes.LOCAL_LIFE
            ) R.drawable.bg_white_corner_10 else R.drawable.bg_white_corner_10_red
        )
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.setTextColor(
            mContext.resources.getColor(
                if (AppUtils.getUserInfo().loginType === LoginTypes.LOCAL_LIFE
                ) R.color.white else R.color.color_black_text
            )
        )
        // The condition here is written as !==, so the branches are swapped relative to the
        // others, but the outcome matches: black text for others and white for LOCAL_LIFE. === on
        // an enum constant is the same test as ==.
        val tv_content = findViewById<TextView>(R.id.tv_content)
        tv_content.setTextColor(
            mContext.resources.getColor(
                if (AppUtils.getUserInfo().loginType !== LoginTypes.LOCAL_LIFE
                ) R.color.color_black_text else R.color.white
            )
        )
        tv_left.setOnClickListener { 
            // Clicks rejected by ClickThrottle are dropped. With a listener set, the buttons never
            // dismiss and leave that to the listener; without one, either button just closes the
            // dialog. The left button (the callers' cancel text) reports onRightClick and the right
            // button (their action text) reports onLeftClick, which is where the callers act.
            if (ClickThrottle.allowClick()) {
                //点击事件
                if (listener != null) {
                    val content = findViewById<TextView>(R.id.tv_content).text.toString()
                    listener.onRightClick(content, null)
                } else {
                    this@DetailDialog.dismiss()
                }
            }
        }
        tv_right.setOnClickListener { 
            if (ClickThrottle.allowClick()) {
                //点击事件
                if (listener != null) {
                    val content = findViewById<TextView>(R.id.tv_content).text.toString()
                    listener.onLeftClick(content, null)
                } else {
                    this@DetailDialog.dismiss()
                }
            }
        }
        // The close icon ignores the listener and always just dismisses, guarded by isShowing.
        val iv_close = findViewById<ImageView>(R.id.tv_close)
        iv_close.setOnClickListener {
            if (ClickThrottle.allowClick()) {
                if (this@DetailDialog.isShowing) {
                    this@DetailDialog.dismiss()
                }
            }
        }
    }
}

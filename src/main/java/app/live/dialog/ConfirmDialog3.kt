/*
 * Shows a full-screen, immersive confirmation dialog with a title, content text, left and right
 * buttons and a close icon. The chainable setters write straight into views inflated in init, so
 * they can be called before show(). show() skips display when the host Activity is finishing or
 * destroyed. It then styles the views by the user's login type and attaches a ConfirmClickListener
 * to each button. That listener passes the content text to ConfirmCallback, or dismisses the
 * dialog itself when no callback is set. onWindowFocusChanged reapplies the immersive system UI
 * flags each time focus changes.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.utils.Constant
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.AppUtils
import app.cache.ClickThrottle
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * cancelable controls both back-key and outside-touch dismissal, applied in onCreate; mContext is
 * kept to check the Activity state and to read colours.
 */
class ConfirmDialog3 (val mContext: Context, val listener: ConfirmCallback?, val cancelable: Boolean) : Dialog(mContext) {

    fun setContentText(content: String): ConfirmDialog3 {
        findViewById<TextView>(R.id.tv_content).text = content
        return this
    }

    /**
     * Centered text uses Gravity.CENTER; otherwise it aligns to the start edge, which follows
     * layout direction.
     */
    fun setContentCentered(centered: Boolean): ConfirmDialog3 {
        findViewById<TextView>(R.id.tv_content).gravity =
            if (centered) Gravity.CENTER else Gravity.START
        return this
    }

    fun setLeftText(leftStr: String): ConfirmDialog3 {
        findViewById<TextView>(R.id.tv_left).text = leftStr
        return this
    }

    fun setRightText(rightStr: String): ConfirmDialog3 {
        findViewById<TextView>(R.id.tv_right).text = rightStr
        return this
    }

    fun setTitleText(text: String?): ConfirmDialog3 {
        findViewById<TextView>(R.id.tv_title).text = text
        return this
    }

    /**
     * Both callbacks receive the current tv_content text, and this dialog passes null for data in
     * both cases. When a callback is set, dismissing the dialog is left to it.
     */
    interface ConfirmCallback {
        fun onRightClick(content: String, data: Array<Any>?)
        fun onLeftClick(content: String, data: Array<Any>?)
    }

    /**
     * id selects the action: 0 is the left button, 1 the right button and 2 the close icon; any
     * other id throws.
     */
    class ConfirmClickListener(val id: Int, val dialog: ConfirmDialog3)  :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (id) {
                // A click is acted on only when ClickThrottle.allowClick() returns true, so a
                // rejected click does nothing.
                0 -> if (ClickThrottle.allowClick()) {
                    //取消
                    if (dialog.listener != null) {
                        val content =
                            dialog.findViewById<TextView>(R.id.tv_content).text.toString()
                        dialog.listener!!.onLeftClick(content, null)
                    } else {
                        dialog.dismiss()
                    }
                }
                1 -> if (ClickThrottle.allowClick()) {
                    //确认
                    if (dialog.listener != null) {
                        val content =
                            dialog.findViewById<TextView>(R.id.tv_content).text.toString()
                        dialog.listener!!.onRightClick(content, null)
                    } else {
                        dialog.dismiss()
                    }
                }
                // The close icon dismisses directly and never notifies the callback.
                2 -> if (ClickThrottle.allowClick()) {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
                else -> throw NullPointerException()
            }
        }

    }

    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Hides the status and navigation bars through the compat insets controller; a swipe shows
        // them briefly.
        window?.let { dialogWindow ->
            var mWindowInsetsController: WindowInsetsControllerCompat? = WindowCompat.getInsetsController(dialogWindow, dialogWindow.decorView)
            mWindowInsetsController?.let { it.hide(WindowInsetsCompat.Type.statusBars()) }
            mWindowInsetsController?.let { it.hide(WindowInsetsCompat.Type.navigationBars()) }
            mWindowInsetsController?.let { it.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE }
        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // From API 28 the window may draw into the display cutout area on the short edges.
        if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P){
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Inflated in init rather than onCreate so the setters can find views before show().
        val view = LayoutInflater.from(context).inflate(R.layout.layout_home_confirm_dialog, null)
        setContentView(view)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A centered, full-width, content-height window on a transparent background, so the
        // layout's own drawable forms the visible card.
        window?.setGravity(Gravity.CENTER)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) //设置透明背景
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }


    /**
     * Reapplies the legacy immersive flags on every focus change, since other windows or revealed
     * system bars can reset them.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val decorView = window?.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 全屏显示
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //这个方法可以实现类似全屏，但是需要注意的是，它会隐藏掉式图导航栏和状态栏，当用户想要使用虚拟按钮的时候又必须得把状态拉出，按钮才会显示，这时原来的布局就会有显示的跳动
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//让contentview全屏
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) //自动隐藏了 需要在系统栏显示出来时，用户不会清除系统栏。必须要结合其他的一起使用  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView?.systemUiVisibility = uiOptions
    }

    override fun show() {
        // A dialog shown on a finishing or destroyed Activity would fail to attach its window, so
        // show() returns quietly instead.
        if(mContext is Activity)
        {
            if(((mContext) as Activity).isFinishing ||((mContext) as Activity).isDestroyed)
            {
                return;
            }
        }
        super.show()

        // Each view picks its look from the login type read on every show: LOCAL_LIFE users get
        // the living drawables and white text, others get the default drawables and grey text.
        findViewById<TextView>(R.id.tv_left).setBackgroundResource(if(AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE) R.drawable.icon_dialog_confirm_btn_left_bg_living else R.drawable.icon_dialog_confirm_btn_left_bg)
        findViewById<TextView>(R.id.tv_right).setBackgroundResource(if(AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE) R.drawable.btn_cor20_main_bg else R.drawable.icon_dialog_confirm_btn_right_bg)

        findViewById<TextView>(R.id.tv_left).setTextColor(mContext.resources.getColor(if(AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE) R.color.color_ffffff else R.color.color_70707080))

        findViewById<ConstraintLayout>(R.id.layout_main).setBackgroundResource(if(AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE) R.drawable.icon_dialog_confirm_bg_living else R.drawable.icon_dialog_confirm_bg)

        findViewById<TextView>(R.id.tv_title).setTextColor(mContext.resources.getColor(if(AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE) R.color.color_ffffff else R.color.color_505050))


        findViewById<TextView>(R.id.tv_content).setTextColor(mContext.resources.getColor(if(AppUtils.getUserInfo().loginType == Constant.LoginTypes.LOCAL_LIFE) R.color.color_ffffff else R.color.color_505050))
        // Listeners are attached after super.show(), so each show replaces the previous set with
        // fresh ones.
        findViewById<TextView>(R.id.tv_left).setOnClickListener(ConfirmClickListener(0, this))
        findViewById<TextView>(R.id.tv_right).setOnClickListener(ConfirmClickListener(1, this))
        findViewById<ImageView>(R.id.tv_close).setOnClickListener(ConfirmClickListener(2, this))
    }


}

/*
 * Shows a full-screen overlay that cannot be cancelled, where the only way out is the cancel text
 * view. That view dismisses the dialog and then notifies the optional listener. The constructor
 * prepares the window (no title, hidden system bars, screen kept on, cutout handling) and inflates
 * the content. onCreate then positions and sizes the window and wires the button. show() applies
 * the immersive flags around the actual display.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

/**
 * 全屏取消 overlay：透明背景上仅一个取消按钮。
 * 设置沉浸式全屏 flags，保持屏幕常亮，不可取消。
 */
class FullscreenCancelDialog(context: Context, val cancelListener: OnCancelListener?) :
    Dialog(context) {

    /**
     * Called after the cancel button has dismissed the dialog; a fun interface, so a lambda can be
     * passed.
     */
    fun interface OnCancelListener {
        fun onCancel()
    }

    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 隐藏状态栏和导航栏，滑动时临时显示
        val window = window
        // When window is null, every window step in this constructor is skipped.
        if (window != null) {
            val wic = androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
            if (wic != null) {
                wic.hide(androidx.core.view.WindowInsetsCompat.Type.statusBars())
            }
            if (wic != null) {
                wic.hide(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
            }
            if (wic != null) {
                // Hidden bars come back briefly when the user swipes from an edge, then hide
                // again.
                wic.systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        // Keeps the display awake for as long as this window is shown.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Android P 及以上允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Inflated with a null parent, so layout params from the XML root are not applied;
        // onCreate sizes the window instead.
        val contentView =
            LayoutInflater.from(getContext()).inflate(2131558514, null)
        setContentView(contentView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        if (window != null) {
            // Bottom gravity with MATCH_PARENT on both axes fills the screen, and the transparent
            // background lets what lies behind show through.
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        // Back presses and outside touches are ignored, so the cancel button is the only way for
        // the user to close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // dismiss() runs before the listener, so the listener is called with the dialog already
        // closing.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            cancelListener?.onCancel()
        }
    }

    /**
     * The window is non-focusable while it is added, so showing it does not bring the system bars
     * back. Focus is restored once the immersive flags are set.
     */
    override fun show() {
        // 显示前暂时设为不可聚焦
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        )
        super.show()
        // 应用沉浸式全屏模式——自动隐藏系统栏，滑动后再显示
        window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        // 显示后恢复可聚焦
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }
}

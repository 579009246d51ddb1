/*
 * Shows a full-screen loading overlay that only its own cancel button can close, with an animated
 * GIF, and reports the cancel to an optional CancelListener. The constructor prepares the window
 * (no title, hidden system bars, screen kept on, cutout use) and inflates the layout. onCreate
 * then centers and sizes it. show applies the immersive flags and wires the cancel button and
 * animation each time the dialog appears, and onWindowFocusChanged reapplies the same flags
 * whenever focus changes.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.cache.ClickThrottle

class LoadingDialog(private val context: Context, private val cancelListener: CancelListener?) :
    Dialog(context) {
    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //全屏
        window?.let { screenWindow ->
            val windowInsetController = WindowCompat.getInsetsController(screenWindow, screenWindow.decorView)
            windowInsetController?.hide(WindowInsetsCompat.Type.statusBars())
            windowInsetController?.hide(WindowInsetsCompat.Type.navigationBars())
            // Hidden bars come back only briefly after a swipe from the screen edge.
            windowInsetController?.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // layoutInDisplayCutoutMode exists from API 28, so older devices skip it; short-edges lets
        // the content extend into the cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            val lp = window?.attributes
            lp?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val view = LayoutInflater.from(getContext()).inflate(2131558520, null)
        setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window
        dialogWindow?.setGravity(Gravity.CENTER)
        dialogWindow?.setBackgroundDrawable(ColorDrawable(0))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and only as tall as the
        // content.
        dialogWindow?.setLayout(-1, -2)
        // Back presses and outside taps do nothing, so the dialog closes only through tv_cancel or
        // a caller's dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val window = window
        if (window != null) {
            val decorView = window.decorView
            if (decorView != null) {
                // Focus changes can bring the system bars back, so the immersive-sticky flags are
                // set again here.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }

    override fun show() {
        // A dialog cannot attach its window to an activity that is finishing or destroyed, so show
        // returns quietly in that case.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        // The window is shown non-focusable so the immersive flags are already on the decor view
        // before it takes focus and the bars do not flash. The flag is cleared right after so the
        // dialog can receive taps.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        val window = window
        if (window != null) {
            val decorView = window.decorView
            if (decorView != null) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        // This is attached on every show, replacing the previous listener, and the listener is
        // told before dismiss runs.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener() {
            if (!ClickThrottle.allowClick()) {
                return@setOnClickListener
            }
            cancelListener?.onCancel()
            dismiss()
        }

        // 加载 loading 动画
        com.bumptech.glide.Glide.with(context).asGif()
            .load(2131624122)
            .into(findViewById<ImageView>(R.id.iv_loading))
    }

    interface CancelListener {
        fun onCancel()
    }
}

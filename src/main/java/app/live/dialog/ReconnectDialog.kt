/*
 * Shows a full-screen, non-cancelable prompt offering reset or reconnect. Its immersive window
 * hides the system bars, keeps the screen on and, from Android P, extends into the display cutout.
 * The constructor configures the window and sets the layout, and onCreate sizes the window and
 * wires the two buttons. Each button dismisses before calling its ReconnectListener method. show
 * wraps super.show() with a temporary non-focusable flag.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class ReconnectDialog(context: Context, private val listener: ReconnectListener?) :Dialog(context) {
    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //隐藏状态栏和导航栏
        val dialogWindow = window
        val insetsController = dialogWindow?.let {
            WindowCompat.getInsetsController(it, dialogWindow.decorView)
        }
        if (insetsController != null) {
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
            insetsController.hide(WindowInsetsCompat.Type.navigationBars())
            // Hidden bars can be brought back briefly with a swipe, and then they hide again by
            // themselves.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        // Keeps the display from sleeping while the prompt is up.
        dialogWindow?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The cutout mode constant exists only from API 28, hence the version check.
            // SHORT_EDGES lets the window draw into the cutout along the short edges.
            dialogWindow?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val view = LayoutInflater.from(this.context).inflate(R.layout.dialog_reconnect, null)
        setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // Back and outside taps are disabled, so only the reset and reconnect buttons close the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val tvReset = findViewById<TextView>(R.id.tv_reset)
        tvReset.setOnClickListener {
            dismiss()
            listener?.onReset()
        }
        val tvReconnect = findViewById<TextView>(R.id.tv_reconnect)
        tvReconnect.setOnClickListener {
            dismiss()
            listener?.onReconnect()
        }
    }

    override fun show() {
        val window = window
        // The window is added without focus and gets the immersive flags on its decor view. It
        // becomes focusable again only after that, so the flags are already in place the first
        // time it takes focus.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        val decorView = window?.decorView
        // The LAYOUT_ flags lay the content out as if the bars were absent, so it does not shift
        // when they appear. FULLSCREEN, HIDE_NAVIGATION and IMMERSIVE_STICKY hide the bars, and a
        // swipe shows them only for a moment.
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    interface ReconnectListener {
        fun onReconnect()
        fun onReset()
    }
}

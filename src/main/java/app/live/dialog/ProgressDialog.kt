/*
 * Shows a progress dialog with a circular indicator and a percent label that users cannot dismiss,
 * optionally covering the whole screen. The init block sets the window features and flags and
 * inflates the content, so onCreate can find both views and reset them to 0. Callers then push
 * values through updateProgress. In full-screen mode, show keeps the window unfocusable until the
 * immersive flags are applied.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.view.CircularProgressView
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * fullScreen chooses which of two theme ids goes to the Dialog constructor, and it turns on bar
 * hiding in init and in show.
 */
class ProgressDialog(context: Context, private val fullScreen: Boolean = false) : Dialog(context , if(fullScreen) 2131821307  else 2131821308){
    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if(fullScreen){
            window?.apply {
                // The transient behavior lets a swipe from an edge reveal the bars briefly while
                // they otherwise stay hidden.
                WindowCompat.getInsetsController(this, decorView)?.let { controller ->
                    //typemask是位，传参是数量级
                    controller.hide(WindowInsetsCompat.Type.statusBars())
                    controller.hide(WindowInsetsCompat.Type.navigationBars())
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
        }
        // Keeps the display awake for as long as this window is visible.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // layoutInDisplayCutoutMode exists only from API 28; short-edge mode lets the content
        // extend into a cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // With a null parent, the layout params of the root element are not applied.
        val inflate = LayoutInflater.from(getContext()).inflate(2131558532, null)
        setContentView(inflate)
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(progress: Int) {
        // The value is not clamped: updateProgress(42) sets the indicator to 42 and the label to
        // "42%", and 150 would show as "150%".
        findViewById<CircularProgressView>(R.id.progress_bar).setProgress(progress)
        findViewById<TextView>(R.id.tv_progress).text = "$progress%"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close this dialog, so only a dismiss call from code
        // closes it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Starts both views at 0% on creation, before any caller update.
        updateProgress(0)
    }

    override fun show() {
        if(fullScreen) {
            // The window is shown while unfocusable, and the immersive flags are set before focus
            // is allowed again.
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.show()
            window?.decorView?.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        }else{
            super.show()
        }
    }
}

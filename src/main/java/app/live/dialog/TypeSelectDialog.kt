/*
 * Presents a bottom sheet with four type choices and reports the chosen one to a
 * TypeSelectListener. Construction sets the window features and inflates the content. onCreate
 * then pins the window to the bottom at full width and wires the close button and the four choice
 * buttons. Each choice dismisses the dialog and then calls the listener with a fixed integer code.
 * In full-screen mode, the system bars are hidden in init, again in show, and again on every focus
 * change.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Unlike ProgressDialog, this dialog always uses the same theme id, and fullScreen controls only
 * bar hiding and the cutout mode.
 */
class TypeSelectDialog(context: Context, private val fullScreen: Boolean, private val listener: TypeSelectListener) : Dialog(context,
        2131821308){

    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if(fullScreen){
            window?.apply {
                WindowCompat.getInsetsController(this, decorView)?.let { controller ->
                    //typemask是位，传参是数量级
                    controller.hide(WindowInsetsCompat.Type.statusBars())
                    controller.hide(WindowInsetsCompat.Type.navigationBars())
                    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
            // The cutout mode is applied only in full-screen mode and only from API 28, where the
            // attribute exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // The null parent means the root element's layout params are ignored, and the width and
        // height come from setLayout in onCreate.
        val inflate = LayoutInflater.from(getContext()).inflate(2131558525, null)
        setContentView(inflate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sits the sheet at the bottom of the screen, spanning its full width, with a height that
        // follows its content.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // Back presses, outside taps and the close button all dismiss the dialog without calling
        // the listener.
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // The codes do not follow the button order: iv_type_ai sends 1, iv_type_text 2,
        // iv_type_audio 0 and iv_type_smart 3. dismiss runs before the callback each time.
        findViewById<ImageView>(R.id.iv_type_ai).setOnClickListener {
            dismiss()
            listener.onTypeSelected(1)
        }
        findViewById<ImageView>(R.id.iv_type_text).setOnClickListener {
            dismiss()
            listener.onTypeSelected(2)
        }
        findViewById<ImageView>(R.id.iv_type_audio).setOnClickListener {
            dismiss()
            listener.onTypeSelected(0)
        }
        findViewById<ImageView>(R.id.iv_type_smart).setOnClickListener {
            dismiss()
            listener.onTypeSelected(3)
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags are reapplied on every focus gain or loss, and only in full-screen
        // mode.
        if(fullScreen) {
            window?.decorView?.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun show() {
        if(fullScreen) {
            // This matches ProgressDialog.show: the window stays unfocusable until the flags that
            // hide the bars are applied, and is then made focusable so the buttons can take input.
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

    /**
     * The listener receives one of 0 to 3, as set by the click handlers in onCreate, after the
     * dialog has been dismissed.
     */
    interface TypeSelectListener{
        fun onTypeSelected(type: Int)
    }
}

/*
 * Lets the user pick a volume on a seek bar in a dialog at the bottom of the screen, and reports
 * the value through VolumeListener only when tv_sure is tapped. volume starts at initialVolume,
 * follows every seek bar change and drives the number shown in tv_seek_right. The constructor
 * prepares the window and hides the system bars when fullScreen is set. onCreate wires the
 * controls and picks light or dark resources from lightTheme. show and onWindowFocusChanged keep
 * the immersive flags in place in full-screen mode.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * fullScreen has a default but lightTheme after it does not, so a caller that omits fullScreen
 * must pass lightTheme and the later arguments by name.
 */
class VolumeDialog(
    private val context: Context, 
    private val initialVolume: Int,
    private var fullScreen: Boolean = true, 
    private var lightTheme: Boolean,
    private val listener: VolumeListener,
    private val message: String? = ""
) :
    Dialog(context) {
        
    /**
     * Holds the current choice; the seek bar listener changes it and the confirm button reads it.
     */
    private var volume = initialVolume
    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // When not full screen, the bars stay visible and no cutout mode is set, though the screen
        // is still kept on.
        if (fullScreen) {
            //全屏
            window?.let { screenWindow ->
                val windowInsetController = WindowCompat.getInsetsController(screenWindow, screenWindow.decorView)
                windowInsetController?.hide(WindowInsetsCompat.Type.statusBars())
                windowInsetController?.hide(WindowInsetsCompat.Type.navigationBars())
                windowInsetController?.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
            if (Build.VERSION.SDK_INT >= 28) {
                val lp = window?.attributes
                lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }

        //设置屏幕常亮
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val view = LayoutInflater.from(getContext()).inflate(2131558494, null)
        setContentView(view)
    }

    fun updateVolumeText() {
        findViewById<TextView>(R.id.tv_seek_right).text = volume.toString()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setBackgroundDrawable(ColorDrawable(0))
        dialogWindow?.setLayout(-1, -2)
        // Unlike LoadingDialog, back presses and outside taps close this dialog, and they do so
        // without calling the listener.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The dialog is dismissed first, then the listener gets the value; closing it any
            // other way drops the change.
            dismiss()
            listener.onVolumeConfirmed(volume)
        }
        // Progress is set before the listener is attached, so this initial value does not go
        // through onProgressChanged; updateVolumeText at the end shows it instead.
        findViewById<SeekBar>(R.id.seek_bar_audio_volume).progress = volume
        findViewById<SeekBar>(R.id.seek_bar_audio_volume).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // fromUser is ignored, so programmatic changes also update volume; for
                    // example, dragging to 35 makes volume 35 and tv_seek_right show 35.
                    volume = progress
                    updateVolumeText()
                }
    
                override fun onStartTrackingTouch(seekBar: SeekBar) {
                }
    
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            }
        )
        // Both branches set the same properties on the same views and differ only in resources, so
        // any newly styled view belongs in both.
        if (lightTheme) {
            findViewById<LinearLayout>(R.id.layout_root)
                .setBackgroundResource(2131231053)
            findViewById<TextView>(R.id.tv_title).setTextColor(context.resources.getColor(2131099910))
            findViewById<TextView>(R.id.tv_content).setTextColor(context.resources.getColor(2131099705))
            findViewById<TextView>(R.id.tv_seek_left).setTextColor(context.resources.getColor(2131099699))
            findViewById<TextView>(R.id.tv_seek_right).setTextColor(context.resources.getColor(2131099699))
            findViewById<SeekBar>(R.id.seek_bar_audio_volume).progressDrawable = context.resources.getDrawable(2131231077)
            findViewById<SeekBar>(R.id.seek_bar_audio_volume).thumb = context.resources.getDrawable(2131231123)
            findViewById<TextView>(R.id.tv_sure).setBackgroundResource(2131231103)
        } else {
            findViewById<LinearLayout>(R.id.layout_root)
                .setBackgroundResource(2131231054)
            findViewById<TextView>(R.id.tv_title).setTextColor(context.resources.getColor(2131099681))
            findViewById<TextView>(R.id.tv_content).setTextColor(context.resources.getColor(2131099703))
            findViewById<TextView>(R.id.tv_seek_left).setTextColor(context.resources.getColor(2131099698))
            findViewById<TextView>(R.id.tv_seek_right).setTextColor(context.resources.getColor(2131099698))
            findViewById<SeekBar>(R.id.seek_bar_audio_volume).progressDrawable = context.resources.getDrawable(2131231142)
            findViewById<SeekBar>(R.id.seek_bar_audio_volume).thumb = context.resources.getDrawable(2131624215)
            findViewById<TextView>(R.id.tv_sure).setBackgroundResource(2131231105)
        }
        // The default message is empty, so by default the layout's own tv_content text stays.
        if (!TextUtils.isEmpty(message)) {
            findViewById<TextView>(R.id.tv_content).text = message
        }

        updateVolumeText()
    }
    
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only full-screen dialogs reassert the immersive flags on focus changes, since only they
        // hid the bars.
        if (fullScreen) {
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
        }
    }
    
    override fun show() {
        // This uses the same non-focusable show as LoadingDialog: the flags go on the decor view
        // before the window takes focus, then the flag is cleared so taps and the seek bar work.
        if (fullScreen) {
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
        } else {
            super.show()
        }
    }

    interface VolumeListener {
        fun onVolumeConfirmed(volume: Int)
    }
}

/*
 * Bottom-anchored, full-width dialog that hosts an AutoReplyCardView for editing auto-reply
 * entries and a mode. The init block sets up the window: no title, hidden system bars, screen kept
 * on, short-edge cutout layout, and the content layout. onCreate copies the initial replies into
 * replyList and puts the card view into layout_operate. AutoReplyCardListener writes saved results
 * back into mode and replyList and calls resultCallback. show() and onWindowFocusChanged keep the
 * window immersive.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo
import ai.cyvato.dh_live.ui.view.gpt.AutoReplyCardView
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
import android.widget.RelativeLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 自动回复Dialog
 */
class AutoReplyDialog2(
    val hostContext: Context?, var mode: Int, temp: ArrayList<AutoReplyInfo>,
    val resultCallback: ReplyResultCallback?
) :
    Dialog(hostContext) {
    /**
     * Working list given to the card view; it is filled from initialReplies in onCreate, and
     * AutoReplyCardListener refills it on save.
     */
    val replyList: ArrayList<AutoReplyInfo> = ArrayList()
    var initialReplies: ArrayList<AutoReplyInfo>
    private lateinit var cardView: AutoReplyCardView


    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Kept until onCreate, which copies its elements into replyList.
        this.initialReplies = temp
        // 通过 WindowInsetsController 设置系统栏
        val window = window
        if (window != null) {
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            controller?.hide(WindowInsetsCompat.Type.statusBars())
            controller?.hide(WindowInsetsCompat.Type.navigationBars())
            // Hidden bars reappear for a short time when the user swipes from the edge.
            controller?.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 支持刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            lp?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val decorView = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null)
        setContentView(decorView)
    }



    override fun dismiss() {
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Color 0 is fully transparent, so only the card's own background shows.
            setBackgroundDrawable(ColorDrawable(0))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Back or an outside tap closes the dialog without onSave, so resultCallback is not
        // called.
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // onCreate runs on the first show, so later shows of the same dialog do not add the
        // entries again.
        replyList.addAll(initialReplies)
        // Clears whatever the layout placed there before the card view is added.
        findViewById<RelativeLayout>(R.id.layout_operate).removeAllViews()

        cardView = AutoReplyCardView(context, replyList, AutoReplyCardListener(this), mode)

        val lp =  ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        cardView.cardViewTag = "dialog"
        findViewById<RelativeLayout>(R.id.layout_operate).addView(cardView, lp)
        findViewById<RelativeLayout>(R.id.layout_operate).requestLayout()

    }

    /**
     * The immersive flags are set again on every focus change, gained or lost.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        val decorView = window?.decorView
        var uiOptions =
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // 隐藏状态栏和导航栏，沉浸式
        uiOptions =
                uiOptions or (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView?.systemUiVisibility = uiOptions
    }

    /**
     * 以不获取焦点的方式显示，保持沉浸式
     */
    override fun show() {
        // The window is not focusable while super.show adds it, and the immersive flags are set on
        // the decor view before focus is restored. Clearing the flag afterwards lets the dialog
        // take input.
        getWindow()?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        super.show()
        getWindow()?.getDecorView()
            ?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }




    interface ReplyResultCallback {


        fun onResult(mode: Int, replyList: ArrayList<AutoReplyInfo>)
    }

}

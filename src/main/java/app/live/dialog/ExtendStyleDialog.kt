/*
 * Presents a bottom sheet listing text styles fetched over HTTP and reports the one the user taps.
 * The constructor prepares the window and content. onCreate wires an ExtendStyleAdapter and starts
 * a GET to ApiConfig.styleListUrl, whose response is handled by ExtendStyleCallback, given this
 * dialog and an empty list. A tap dismisses the dialog, stores the choice in selectedStyle and
 * forwards it to the optional listener.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.ExtendStyle
import app.reply.ExtendStyleAdapter
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.cache.ApiConfig
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.view_dialog_style_set.*

/**
 *
 * Description:文案风格选择Dialog
 */
class ExtendStyleDialog : Dialog {

    private var dialogContext: Context
    // Starts as the value passed in, may be null, and holds the last style tapped in this dialog.
    var selectedStyle: ExtendStyle?
    private var styleListener: OnStyleSelectedListener?
    lateinit var styleAdapter: ExtendStyleAdapter
    // Selects the immersive window setup in both the constructor and show().
    var fullScreen: Boolean

    constructor(
        context: Context,
        selectedStyle: ExtendStyle?,
        styleListener: OnStyleSelectedListener?,
        fullScreen: Boolean
    ) : super(context, R.style.MyDialogStyle) {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialogContext = context
        this.selectedStyle = selectedStyle
        this.styleListener = styleListener
        this.fullScreen = fullScreen

        if (fullScreen) {
            window?.let {
                // hide status bar (1) and navigation bar (2), show them transiently by swipe (2)
                androidx.core.view.WindowCompat.getInsetsController(it, it.decorView)?.let { controller ->
                    controller.hide(androidx.core.view.WindowInsetsCompat.Type.statusBars())
                    controller.hide(androidx.core.view.WindowInsetsCompat.Type.navigationBars())
                    controller.systemBarsBehavior = androidx.core.view.WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window?.attributes?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // Content is set in the constructor so the synthetic views used in onCreate resolve.
        val view = LayoutInflater.from(this.context).inflate(R.layout.view_dialog_style_set, null)
        setContentView(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Height wraps the content, so taps above the panel land outside the window and, with
            // setCanceledOnTouchOutside, cancel the dialog.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        //设置可取消
        setCancelable(true)
        //设置点击外部可以取消弹窗
        setCanceledOnTouchOutside(true)

        styleAdapter =
            ExtendStyleAdapter(dialogContext, object : ExtendStyleAdapter.ItemClickListener {
                // Dismisses before updating state and then notifies; a null listener simply skips
                // the callback.
                override fun onItemClick(position: Int, data: ExtendStyle) {
                    dismiss()
                    selectedStyle = data
                    styleListener?.onStyleSelected(data)
                }
            })
        rv_trade.adapter = styleAdapter

        iv_close.setOnClickListener {
            dismiss()
        }

        // Empty list handed to the callback together with the dialog; nothing else in this class
        // reads it.
        val listStyles = ArrayList<ExtendStyle>()
        Log.e("123", "LIST_RXTEND_STYLE url: " + ApiConfig.styleListUrl)
        // Tagged with the dialog instance, so OkGo can cancel the request by that tag.
        OkGo.get<JSONObject?>(ApiConfig.styleListUrl)
            .tag(this)
            .execute(ExtendStyleCallback(this, listStyles))
    }

    override fun show() {
        // Non-focusable while the window is shown and the immersive flags are applied, then
        // focusable again.
        if (fullScreen) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.show()
            // Hides the navigation bar
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        } else {
            super.show()
        }
    }

    // Implemented by callers to receive the tapped style, and invoked only after the dialog has
    // been dismissed.
    interface OnStyleSelectedListener {
        /**
         * 点击item回调
         *
         * @param data
         */
        fun onStyleSelected(data: ExtendStyle?)
    }

}

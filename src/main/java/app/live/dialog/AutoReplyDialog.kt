/*
 * Shows a bottom-aligned dialog listing auto-reply intervals fetched from the server and reports
 * the row the user taps. The constructor drops the title, in full-screen mode hides the system
 * bars and allows drawing into the display cutout, and sets the content view. onCreate sizes the
 * window, creates the adapter and then posts the query, whose IntervalQueryCallback fills the
 * adapter and highlights the row matching selectedInterval. In full-screen mode show() keeps the
 * window unfocusable while it appears, applies immersive flags, and only then makes it focusable
 * again.
 */
package app.live.dialog

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AutoReplyIntervalInfo
import app.reply.AutoReplyAdapter
import app.cache.ApiConfig
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.request.PostRequest

/**
 * selectedInterval is compared with replyValue × replyUnit of each fetched row to pick the
 * highlighted row, and is overwritten with that product when a row is tapped; fullScreen switches
 * both the window setup here and the sequence in show().
 */
class AutoReplyDialog(
    val mContext: Context,
    var selectedInterval: Int,
    val listener: OnIntervalSelectedListener?,
    val fullScreen: Boolean
) : Dialog(mContext, R.style.NewDialog) {

    /**
     * Assigned in onCreate before the query is sent, so the callback that fills it normally finds
     * it set.
     */
    var adapter: AutoReplyAdapter? = null

    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (fullScreen) {
            window?.let {
                // Bars hidden this way reappear only briefly when the user swipes from the screen
                // edge.
                WindowCompat.getInsetsController(it, it.decorView)?.run {
                    hide(WindowInsetsCompat.Type.statusBars())
                    hide(WindowInsetsCompat.Type.navigationBars())
                    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip the cutout
            // setting.
            if (Build.VERSION.SDK_INT >= 28) {
                val lp = window?.attributes
                //表示支持刘海屏啦
                lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // Inflated with no parent, so the root's XML layout size is not applied; onCreate sets the
        // window size instead.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_auto_reply, null)

        setContentView(view)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bottom gravity with full width and wrapped height makes the dialog a sheet along the
        // bottom edge.
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        adapter = AutoReplyAdapter(mContext, object : AutoReplyAdapter.ItemClickListener {
            override fun onItemClick(position: Int, info: AutoReplyIntervalInfo) {
                dismiss()
                // Example: replyValue "5" and replyUnit "60" give 300; either string that is not
                // an integer makes toInt throw.
                selectedInterval = info.replyValue.toInt() * info.replyUnit.toInt()
                // The listener receives the tapped row itself, not the computed product.
                listener?.onSelected(info)
            }

        })
        val rvTrade = findViewById<RecyclerView>(R.id.rv_trade)
        rvTrade.adapter = adapter
        // The close icon only dismisses: selectedInterval stays unchanged and the listener is not
        // called.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        val requestUrl = ApiConfig.QUERY_REPLY_INTERVAL_URL
        Log.e("123", "queryInterval url: $requestUrl")
        // Starts empty; the callback appends every parsed row to it before copying them into the
        // adapter.
        val appInfos = ArrayList<AutoReplyIntervalInfo>()
        // Tagging the request with this dialog lets it be looked up or cancelled by that tag.
        PostRequest<JSONObject>(requestUrl)
            .tag(this)
            .execute(IntervalQueryCallback(this, appInfos))


    }

    interface OnIntervalSelectedListener {
        fun onSelected(info: AutoReplyIntervalInfo)
    }

    override fun show() {
        if (fullScreen) {
            // While FLAG_NOT_FOCUSABLE is set, showing the dialog does not take focus, so the
            // immersive flags below are in place before focus returns.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.show()
            // 设定全屏标记
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            // 清除非焦点标记
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        } else {
            // Without full screen the dialog keeps the default system bar behaviour.
            super.show()
        }

    }
}

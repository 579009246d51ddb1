/*
 * Bottom-anchored, full-window dialog where the user picks a live platform, enters an auto-reply
 * link and logs in to two services by QR code, then hands the result to a LiveConfigCallback. The
 * layout is inflated in init, and onCreate wires each view to a numbered ButtonClickListener and
 * fills the platform list. selectPlatform decides which sections show. Each login start replaces
 * its processor, enqueues an OkHttp request whose callback feeds that processor, and updates views
 * through postAction. Session infos and copied QR bitmaps sit in public fields read by
 * ButtonClickListener, and dismiss stops the processors and recycles the bitmaps.
 */
package ai.cyvato.dh_live.ui.dialog

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.DYLocalLiveSessionInfo
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.bean.live.LivePlatformBean
import ai.cyvato.dh_live.bean.live.TencentLoginSessionInfo
import ai.cyvato.dh_live.ui.view.PasteEditView
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView
import app.cache.ToastUtil
import app.display.DouyinLoginProcessor
import app.display.LoginTokenCallback
import app.display.QrCodeResponseCallback
import app.display.QrLoginProcessor
import app.reply.LivePlatformAdapter
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

/**
 * lastReplyUrl prefills the link field when it is non-empty. cancelable controls both back-key and
 * outside-touch cancelling. A null callback makes submit simply close the dialog.
 */
class LiveConfigDialog(
    private val context: Context,
    val mLiveDetailBean: LiveDetailBean,
    var lastReplyUrl:String,
    val callback: LiveConfigCallback?,
    val cancelable: Boolean
) : Dialog(context) {

    /**
     * Created in onCreate; null until then.
     */
    var platformAdapter: LivePlatformAdapter? = null

    /**
     * Whether the groupon scan panel is expanded. Button 5 toggles it, choosing platform 2 or 3
     * forces it to false, and submit sends douyinSessionInfo only while it is true.
     */
    var douyinScanVisible = false

    /**
     * Loaded on first use and shared by both loading spinners.
     */
    val rotateAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.loading_rotate)
    }

    /**
     * A fresh processor replaces the old one on every login start, after the old one has been
     * stopped.
     */
    var douyinLoginProcessor: DouyinLoginProcessor? = null
    var tencentLoginProcessor: QrLoginProcessor? = null

    /**
     * Set only by the login-success listeners. A non-null session whose check() passes makes the
     * matching start method show success instead of requesting a new QR.
     */
    var douyinSessionInfo : DYLocalLiveSessionInfo?=null
    var tencentSessionInfo : TencentLoginSessionInfo?=null
    /**
     * Dialog-owned copies of the latest QR images. They are recycled when replaced, when a login
     * restarts and on dismiss. After dismiss the field still points at the recycled bitmap, which
     * is why every reader checks isRecycled.
     */
    var douyinQrBitmap : Bitmap?=null
    var tencentQrBitmap : Bitmap?=null
    /**
     * Set by selectPlatform; onCreate selects platform 1 first.
     */
    var selectedPlatform: LivePlatformBean? = null

    init {
        // Requested before anything reads the decor view, which locks in the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //去标题
        // Hides the status and navigation bars; a swipe shows them only briefly before they hide
        // again.
        window?.let {
            WindowCompat.getInsetsController(it, it.decorView)?.apply {
                hide(WindowInsetsCompat.Type.statusBars())
                hide(WindowInsetsCompat.Type.navigationBars())

                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
        // Keeps the screen on while this dialog's window is shown.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // On API 28 and up, the window may draw into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // The layout is inflated with no parent, so its size comes from the setLayout call in
        // onCreate. Setting the content here lets findViewById work as soon as the dialog is
        // constructed.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_config, null)

        setContentView(view)
    }

    /**
     * Switches the sections by the ids built in onCreate: 1 shows the link input and possibly the
     * groupon section, 2 shows the tencent scan, and any other id hides all three.
     */
    fun selectPlatform(bean: LivePlatformBean){
        selectedPlatform = bean
        when(bean.id){
            1->{
                findViewById<LinearLayout>(R.id.layout_auto_reply).visibility = View.VISIBLE

                findViewById<RelativeLayout>(R.id.layout_tencent_reply_scan).visibility = View.GONE
                // The groupon section appears for platform 1 only when the live detail's liveType
                // is 3.
                if (mLiveDetailBean.liveType==3){
                    findViewById<LinearLayout>(R.id.layout_douyin_groupon).visibility = View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.layout_douyin_groupon).visibility = View.GONE
                }
                // Leaving platform 2 stops tencent polling. The groupon scan state is left as it
                // was.
                tencentLoginProcessor?.stop()
            }
            2->{
                findViewById<LinearLayout>(R.id.layout_auto_reply).visibility = View.GONE

                findViewById<RelativeLayout>(R.id.layout_tencent_reply_scan).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_douyin_groupon).visibility = View.GONE
                // Shows an existing valid tencent session or requests a new QR, then collapses the
                // groupon panel, which also stops douyin polling.
                startTencentLoginCheck()
                douyinScanVisible = false
                refreshDouyinGroupon()
            }
            else->{
                findViewById<LinearLayout>(R.id.layout_auto_reply).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_tencent_reply_scan).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_douyin_groupon).visibility = View.GONE
                tencentLoginProcessor?.stop()
                douyinScanVisible = false
                refreshDouyinGroupon()
            }
        }
    }

    /**
     * Runs the action on the UI thread through View.post on the close button. The login listeners
     * use this because OkHttp enqueue callbacks run off the main thread.
     */
    fun postAction(action: () -> Unit) {
        findViewById<ImageView>(R.id.tv_close).post(ActionRunnable(action))
    }

    /**
     * Syncs the arrow icon and scan panel with douyinScanVisible. Expanding starts a login (or
     * shows the saved session); collapsing stops polling.
     */
    fun refreshDouyinGroupon(){
        if (douyinScanVisible) {
            findViewById<ImageView>(R.id.iv_switch_douyin_group).setImageResource(R.drawable.live_config_up)
            findViewById<ConstraintLayout>(R.id.layout_douyin_groupon_scan).visibility = View.VISIBLE
            startDouyinLocalLogin()
        } else {
            findViewById<ImageView>(R.id.iv_switch_douyin_group).setImageResource(R.drawable.live_config_down)
            // INVISIBLE rather than GONE, so the panel keeps its space and the views around it do
            // not move.
            findViewById<ConstraintLayout>(R.id.layout_douyin_groupon_scan).visibility = View.INVISIBLE
            douyinLoginProcessor?.stopPolling();
        }
    }

    /**
     * Stops both processors and frees both QR copies after the window is gone, while the fields
     * keep the recycled bitmaps.
     */
    override fun dismiss() {
        super.dismiss()
        tencentLoginProcessor?.stop()
        douyinLoginProcessor?.stopPolling()
        tencentQrBitmap?.recycle()
        douyinQrBitmap?.recycle()
    }

    /**
     * Starts or reuses the groupon login. With a session that passes check(), it only shows the
     * success state. Otherwise it builds a new DouyinLoginProcessor and a listener that redraws
     * the panel on each event, clears the old QR, starts the spinner and enqueues the QR request.
     */
    fun startDouyinLocalLogin(){
        if (douyinSessionInfo!=null && douyinSessionInfo!!.check()){
            Log.e("123","登录成功了，别登录了")
            findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_douyin_groupon_loading).clearAnimation()
            findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_douyin_groupon_qr_code).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_douyin_groupon_success).visibility = View.VISIBLE
        }else{
            // Stops the previous processor's polling before the field is overwritten.
            douyinLoginProcessor?.stopPolling()
            douyinLoginProcessor = DouyinLoginProcessor(object : DouyinLoginProcessor.LoginListener {
                override fun onQrReady(bitmap: Bitmap) {
                    postAction {
                        douyinQrBitmap?.recycle()
                        // Copies into an immutable ARGB_8888 bitmap owned by the dialog, so
                        // recycling it later never touches the processor's bitmap.
                        douyinQrBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_douyin_groupon_qr_code).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_success).visibility = View.GONE
                        // If the copy is already recycled, the failure panel is shown instead, and
                        // tapping it retries through button 9.
                        if (douyinQrBitmap!=null) {
                            if (!douyinQrBitmap!!.isRecycled) {
                                findViewById<ImageView>(R.id.iv_douyin_groupon_qr_code).setImageBitmap(douyinQrBitmap)
                            } else {
                                Log.e("123","二维码被回收了吗? ")
                                findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // The views are updated first and the session is stored afterwards; submit and the
                // next start then read it.
                override fun onLoginSuccess(info: DYLocalLiveSessionInfo) {
                    postAction {
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_success).visibility =
                            View.VISIBLE
                        douyinSessionInfo = info
                    }
                }

                // The toast asks the user to scan with a creator or enterprise account, and the
                // failure panel offers a retry.
                override fun onBlocked() {
                    postAction {
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.VISIBLE
                        ToastUtil.showText("请使用达人或企业账户扫码")
                    }
                }

                // An expired code hides the success panel and shows the failure panel for a retry.
                override fun onExpired() {
                    postAction {
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_success).visibility =
                            View.GONE
                    }
                }

                // Any error leaves the spinner stopped and the failure panel shown; the success
                // panel is left untouched.
                override fun onError(msg: String) {
                    Log.e("123","douyinLoginProcessor onRequestTokenError msg: $msg")
                    postAction {
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.VISIBLE
                    }
                }
            })
            // Drops the previous QR before the request, so buttons 7 and 0 find no image until
            // onQrReady delivers a new one.
            douyinQrBitmap?.recycle()
            douyinQrBitmap = null
            findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_douyin_groupon_qr_code).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_douyin_groupon_loading).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_douyin_groupon_success).visibility = View.GONE
            // Clearing first restarts the spinner from the beginning even if it was already
            // running.
            findViewById<ImageView>(R.id.iv_douyin_groupon_loading).clearAnimation()
            findViewById<ImageView>(R.id.iv_douyin_groupon_loading).startAnimation(rotateAnim)
            // The processor is marked active before its response callback is enqueued.
            douyinLoginProcessor?.let { processor ->
                processor.active = true
                Log.e("123","获取抖音本地直播登录二维码")
                // Request the login QR code; the response is handed to the processor
                val headers = Headers.Builder()
                    .add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36")
                    .build()
                // No method is set, so OkHttp sends a GET with a desktop browser User-Agent.
                // QrCodeResponseCallback passes the response to the processor.
                val request = Request.Builder()
                    .headers(headers)
                    .url("https://eos.douyin.com/passport/web/get_qrcode/?next=https%3A%2F%2Feos.douyin.com&ui_version=3.2.1&aid=315365&account_sdk_source=web&sdk_version=2.2.5&language=zh")
                    .build()
                LiveApp.getOkHttpClient().newCall(request).enqueue(QrCodeResponseCallback(processor))
            }
        }
    }

    /**
     * Same shape as startDouyinLocalLogin, for the tencent scan section, using QrLoginProcessor
     * and a POST request.
     */
    fun startTencentLoginCheck() {

        if (tencentSessionInfo!=null && tencentSessionInfo!!.check()){
            Log.e("123","登录成功了，别登录了")
            findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tencent_loading).clearAnimation()
            findViewById<ImageView>(R.id.iv_tencent_loading).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tencent_qr_code).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tencent_success).visibility = View.VISIBLE
        } else {
            tencentLoginProcessor?.stop()
            tencentLoginProcessor = QrLoginProcessor(object : QrLoginProcessor.QrLoginListener {

                override fun onQrReady(bitmap: Bitmap) {
                    postAction {
                        tencentQrBitmap?.recycle()
                        tencentQrBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                        findViewById<ImageView>(R.id.iv_tencent_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_tencent_loading).visibility = View.GONE

                        findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_tencent_qr_code).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_tencent_success).visibility = View.GONE

                        if (tencentQrBitmap!=null) {
                            if (!tencentQrBitmap!!.isRecycled) {
                                findViewById<ImageView>(R.id.iv_tencent_qr_code).setImageBitmap(tencentQrBitmap)
                            } else {
                                Log.e("123","二维码被回收了吗? ")
                                findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.VISIBLE
                            }
                        }
                    }
                }

                // The two returned strings are wrapped into the session that submit sends.
                override fun onLoginSuccess(sessionid: String, wxuin: String) {
                    postAction {
                        findViewById<ImageView>(R.id.iv_tencent_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_tencent_loading).visibility = View.GONE

                        findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_tencent_success).visibility =
                            View.VISIBLE

                        tencentSessionInfo = TencentLoginSessionInfo(sessionid,wxuin)
                    }
                }

                // An expired QR hides the success panel and shows the failure panel; tapping it
                // retries through button 8.
                override fun onQrExpired() {
                    postAction {
                        findViewById<ImageView>(R.id.iv_tencent_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_tencent_loading).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_tencent_success).visibility =
                            View.GONE
                    }
                }

                override fun onError(msg: String) {
                    Log.e("123","tencentLoginProcessor onRequestTokenError msg: "+msg)
                    postAction {
                        findViewById<ImageView>(R.id.iv_tencent_loading).clearAnimation()
                        findViewById<ImageView>(R.id.iv_tencent_loading).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.VISIBLE
                    }
                }
            })
            tencentQrBitmap?.recycle()
            tencentQrBitmap = null
            findViewById<LinearLayout>(R.id.layout_tencent_lose).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tencent_qr_code).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tencent_loading).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tencent_success).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_tencent_loading).clearAnimation()
            findViewById<ImageView>(R.id.iv_tencent_loading).startAnimation(rotateAnim)
            // isPolling is set before the token request is enqueued.
            tencentLoginProcessor?.let { processor ->
                processor.isPolling = true
                // Request the login code; the response is handed to the processor
                val headers = Headers.Builder()
                    .add("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36")
                    .build()
                // The JSON body carries the current epoch milliseconds as a quoted string
                // timestamp, two empty-string fields, two nulls and fixed scene values.
                val json = "{\"timestamp\":\"" + System.currentTimeMillis() +
                        "\",\"_log_finder_uin\":\"\",\"_log_finder_id\":\"\",\"rawKeyBuff\":null,\"pluginSessionId\":null,\"scene\":7,\"reqScene\":7}"
                // The OkHttp 3 form of RequestBody.create; the charset in the media type makes the
                // body UTF-8.
                val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)
                val request = Request.Builder()
                    .headers(headers)
                    .url("https://channels.weixin.qq.com/cgi-bin/mmfinderassistant-bin/auth/auth_login_code")
                    .post(body)
                    .build()
                Log.e("123","获取二维码绑定的token")
                // LoginTokenCallback passes the response to the processor.
                LiveApp.getOkHttpClient().newCall(request).enqueue(LoginTokenCallback(processor))
            }
        }
    }

    /**
     * Sets up the window, wires all clicks, prefills the link, builds the platform list and
     * selects platform 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            // The window is pinned to the bottom, has a transparent background and fills the
            // screen in both directions.
            setGravity(Gravity.BOTTOM)  //底部
            setBackgroundDrawable(ColorDrawable(0x00000000)) //背景窗口透明
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)

        // Tapping a platform item switches the sections through selectPlatform.
        platformAdapter = LivePlatformAdapter(context, object : LivePlatformAdapter.ItemClickListener{
            override fun onItemClick(pos: Int, type: Int, item: LivePlatformBean) {
                selectPlatform(item)
            }
        })
        findViewById<RecyclerView>(R.id.rv_live_config_platform).adapter = platformAdapter

        // The ids map to ButtonClickListener branches: 4 clear link, 5 toggle scan, 6 and 7 save
        // codes, 8 and 9 retry, 10 and 0 enlarge, 1 close the enlarged view, 2 submit, 3 close.
        findViewById<ImageView>(R.id.iv_reply_link_clear).setOnClickListener(
            ButtonClickListener(4,this)
        )
        findViewById<ImageView>(R.id.iv_switch_douyin_group).setOnClickListener(
            ButtonClickListener(5,this)
        )
        findViewById<TextView>(R.id.tv_tencent_save_code).setOnClickListener(
            ButtonClickListener(6,this)
        )
        findViewById<TextView>(R.id.tv_douyin_groupon_save_code).setOnClickListener(
            ButtonClickListener(7,this)
        )
        findViewById<LinearLayout>(R.id.layout_tencent_lose).setOnClickListener(ButtonClickListener(8,this));
        findViewById<LinearLayout>(R.id.layout_douyin_groupon_lose).setOnClickListener(ButtonClickListener(9,this));

        findViewById<ImageView>(R.id.iv_tencent_qr_code).setOnClickListener(ButtonClickListener(10,this));
        findViewById<ImageView>(R.id.iv_douyin_groupon_qr_code).setOnClickListener(ButtonClickListener(0,this));
        findViewById<RelativeLayout>(R.id.layout_fullscreen_code).setOnClickListener(ButtonClickListener(1,this));

        findViewById<TextView>(R.id.tv_right).setOnClickListener(ButtonClickListener(2,this))
        findViewById<ImageView>(R.id.tv_close).setOnClickListener(ButtonClickListener(3,this))

        if (!TextUtils.isEmpty(lastReplyUrl)){
            findViewById<PasteEditView>(R.id.et_reply_link).setText(lastReplyUrl)
        }

        // ButtonClickListener depends on these: it compares the title "抖音" before reading the
        // link, and selectPlatform switches on the ids 1, 2 and 3.
        val platforms = ArrayList<LivePlatformBean>()
        val douyin = LivePlatformBean();
        douyin.id = 1;
        douyin.title = "抖音";
        platforms.add(douyin)

        val shipinhao = LivePlatformBean();
        shipinhao.id = 2;
        shipinhao.title = "视频号";
        platforms.add(shipinhao)

        val other = LivePlatformBean();
        other.id = 3;
        other.title = "其他平台";
        platforms.add(other)

        // Replaces the adapter's items wholesale and then redraws the list.
        platformAdapter?.let {
            it.items.clear()
            it.items.addAll(platforms)
        }
        platformAdapter?.notifyDataSetChanged()
        if (platforms.size>0){
            // Selects platform 1 initially.
            selectPlatform(platforms[0])
        }

        // Selecting platform 1 does not touch the scan panel, so this call sets its arrow and
        // visibility for the initial collapsed state.
        refreshDouyinGroupon();
    }

    /**
     * Reapplies the same immersive flags as show() on every focus change, so the bars hide again
     * after the dialog regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Shows the dialog with the system bars hidden.
     */
    override fun show() {
        // Does nothing when the owning activity is finishing or destroyed, since a window cannot
        // be added for it then.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }

        // The window stays non-focusable while it appears and gets its immersive flags; focus is
        // restored afterwards so input works.
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        super.show()

        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    }

    /**
     * Implemented by the owner of the dialog. submitLiveConfig receives the chosen platform, link
     * and sessions.
     */
    interface LiveConfigCallback{
        fun submitLiveConfig(
            platformId:Int,
            autoReplyUrl:String,
            tencentLoginSessionInfo: TencentLoginSessionInfo?,
            douyinLoginSessionInfo: DYLocalLiveSessionInfo?
        )
        /**
         * Called by buttons 6 and 7 only after the matching QR bitmap is confirmed non-null and
         * not recycled.
         */
        fun saveTencentCode()
        fun saveDouyinCode()
    }

    companion object{
        /**
         * Shows the bitmap in the full-screen overlay. A null or recycled bitmap leaves the
         * overlay hidden without a message.
         */
        fun showFullscreenCode(
            dialog:LiveConfigDialog,
            qrBitmap:Bitmap?
        ){
            if (qrBitmap!=null && !qrBitmap.isRecycled) {
                dialog.run {
                    findViewById<RelativeLayout>(R.id.layout_fullscreen_code).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_fullscreen_code).setImageBitmap(qrBitmap)
                }
            }
        }
    }
}

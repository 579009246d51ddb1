/*
 * Purchase page for one dubbing voice, opened with a voice bean and an order id. It shows the
 * voice's cover, name, intro and prices, plays its audition clip on request, and lets the user
 * pick a payment channel and pay. Payment channels load from payTypeListUrl through
 * PayTypeListCallback into PayTypeAdapter. Paying posts the chosen channel code and the order id,
 * and WxPayOrderCallback handles the reply. The payment result arrives later through EventBus as a
 * "wxResult" update, which is why the page registers in onCreate and unregisters in onDestroy. A
 * success code starts an order query with TTSPurchaseCallback. showPaySuccessDialog closes the
 * page 1.5 seconds after showing its dialog.
 */
package ai.cyvato.dh_live.ui.activity.common

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.bean.pay.PayTypeInfo
import ai.cyvato.dh_live.ui.view.CircleImageView
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppUtils
import app.callback.EventBus
import app.callback.UpdateListener
import app.purchase.NoOpAgreementListener
import app.purchase.NoOpCallback
import app.purchase.PayTypeListCallback
import app.purchase.TTSPurchaseCallback
import app.purchase.WxPayOrderCallback
import app.ui.adapter.PayTypeAdapter
import app.live.dialog.LoadingDialog4
import app.live.dialog.MessageDialog
import app.cache.ApiConfig
import app.cache.ToastUtil
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.tencent.mm.opensdk.modelpay.PayResp

class TTSPurchaseActivity : BaseActivity(), UpdateListener<Any> {

    companion object {
        /**
         * Puts the voice in as a Serializable extra alongside the order id; these keys must match
         * the ones onCreate reads.
         */
        fun start(activity: Activity, anchorDub: AnchorDubBean, orderId: Int) {
            val intent = Intent(activity, TTSPurchaseActivity::class.java)
            intent.putExtra("anchorDub", anchorDub)
            intent.putExtra("orderId", orderId)
            activity.startActivity(intent)
            return
        }
    }

    var anchorDub: AnchorDubBean? = null
    var orderId = 0
    var mediaPlayer: MediaPlayer? = null
    /**
     * Tracks the preview button state, not the player's. It becomes true on tap, before the player
     * is prepared.
     */
    var mPlaying = false
    var mPayTypeList = ArrayList<PayTypeInfo>()
    /**
     * Set by the adapter's selection listener; pay() sends nothing while it is null.
     */
    var mSelect: PayTypeInfo? = null
    /**
     * One dialog field serves both the payment loading message and the order check message; each
     * new use dismisses the previous dialog first.
     */
    var mLoadingDialog: MessageDialog? = null
    internal var mPaySuccessDialog: LoadingDialog4? = null
    var mPayTypeAdapter: PayTypeAdapter? = null

    /**
     * Posted through messageHandler from showPaySuccessDialog; closes the success dialog and the page on
     * the UI thread.
     */
    private val finishDelayed = Runnable {
        runOnUiThread {
            mPaySuccessDialog?.dismiss()
            finish()
        }
    }

    //  订单校验
    private fun checkResult() {
        mLoadingDialog?.apply {
            dismiss()
        }
        mLoadingDialog = MessageDialog(mContext, NoOpAgreementListener, false)
        mLoadingDialog?.apply {
            message = "订单校验中"
            show()
        }

        // orderQueryUrl has one format slot, filled with the order id passed to this page.
        val checkOrderUrl = ApiConfig.orderQueryUrl.format(orderId)
        OkGo.get<JSONObject?>(checkOrderUrl)
                .tag(this)
                .execute(TTSPurchaseCallback(this))
    }

    // 开始支付，拉起支付框
    private fun pay() {
        // apply returns the non-null selection, so the elvis branch runs only when no channel is
        // selected. In that case it shows a toast and sends nothing.
        mSelect?.apply {
            mLoadingDialog?.apply {
                dismiss()
            }
            mLoadingDialog = MessageDialog(mContext, NoOpCallback, false)
            mLoadingDialog?.apply {
                message = "加载中"
                show()
            }

            val payUrl = ApiConfig.payUrl
            val postBody = JSONObject()
            // Inside apply, this is the selected PayTypeInfo, so code is its channel code.
            postBody["channelCode"] = this.code
            postBody["displayMode"] = "APP"
            postBody["tradeId"] = orderId

            Log.e("123", "pay url: $payUrl body: $postBody")

            OkGo.post<JSONObject>(payUrl)
                .tag(this@TTSPurchaseActivity)
                .upJson(postBody.toString())
                .execute(WxPayOrderCallback(
                    this,
                    this@TTSPurchaseActivity
                ))
        } ?: let {
            ToastUtil.showText("请选择一种支付方式")
        }
    }

    // 显示支付成功弹窗，稍后关闭页面
    internal fun showPaySuccessDialog() {
        // The dialog is created once and reused, and it is shown only when not already visible.
        // Each call still posts another delayed finish.
        if (mPaySuccessDialog == null) {
            mPaySuccessDialog = LoadingDialog4(mContext)
        }
        mPaySuccessDialog?.let {
            if (!it.isShowing) {
                mPaySuccessDialog?.show()
            }
        }
        messageHandler.postDelayed(finishDelayed, 1500)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered here and removed in onDestroy, so update() receives payment results while the
        // page exists.
        EventBus.getInstance().listeners.add(this)

        anchorDub = intent.getSerializableExtra("anchorDub") as AnchorDubBean

        // Falls back to 0 when the extra is absent, and that 0 would then go into the query and
        // pay requests.
        orderId = intent.getIntExtra("orderId", 0)

        setContentView(R.layout.activity_purchase_tts)

        // Selecting a channel stores it for pay() and redraws the list with the new selectedType.
        mPayTypeAdapter = PayTypeAdapter(mContext, object : PayTypeAdapter.OnPayTypeSelectedListener {
            override fun onTypeSelected(selectedIndex: Int, payType: PayTypeInfo) {
                mSelect = payType
                mPayTypeAdapter?.run {
                    selectedType = payType
                    notifyDataSetChanged()
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_pay_type).adapter = mPayTypeAdapter

        Glide.with(mContext)
            .load(anchorDub?.ttsCover)
            .into(findViewById<CircleImageView>(R.id.iv_tts_img))
        findViewById<TextView>(R.id.tv_tts_name).text = anchorDub?.name
        findViewById<TextView>(R.id.tv_tts_content).text = anchorDub?.run {
            // Pipes in the intro become slashes; a null bean or a null intro gives empty text.
            ttsIntroduction?.replace("|", "/")
        } ?: ""
        // Prices are in cents. A discountPrice of 9900 becomes "99.0" before formatPrice, and a
        // null bean gives "0.0".
        findViewById<TextView>(R.id.tv_price).text = AppUtils.formatPrice("${(anchorDub?.discountPrice ?: 0) / 100f}")
        findViewById<TextView>(R.id.tv_ori_price).run {
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            text = getString(R.string.price, AppUtils.formatPrice("${(anchorDub?.originalPrice ?: 0) / 100f}"))
        }

        // 每日单价
        val ammount = String.format("%.2f", (anchorDub?.discountPrice ?: 0) / 365f / 100f)
        val everyDay = AppUtils.formatPrice(ammount)
        val wholePrice = getString(R.string.just_spend_every_day, everyDay)
        var spannableStringBuilder = SpannableStringBuilder(wholePrice)
        var formattedPriceStart = wholePrice.indexOf(everyDay, 0)
        // Colours from the start of the per-day amount to just before the last character. No span
        // is set when the amount is missing (-1) or starts at index 0.
        formattedPriceStart.takeIf { it > 0 }?.run {
            spannableStringBuilder.setSpan(ForegroundColorSpan(0xFFFEC3A3.toInt()), this, wholePrice.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_day).setText(spannableStringBuilder)

        // Action codes: 0 goes back, 1 toggles the preview, 2 opens the usage protocol page and 3
        // pays.
        findViewById<ImageView>(R.id.img_back).setOnClickListener(ActionClickListener(0, this@TTSPurchaseActivity))
        findViewById<LinearLayout>(R.id.layout_try_play).setOnClickListener(ActionClickListener(1, this@TTSPurchaseActivity))
        findViewById<TextView>(R.id.tv_audio_use_protocol).setOnClickListener(ActionClickListener(2, this@TTSPurchaseActivity))
        findViewById<TextView>(R.id.tv_pay_now).setOnClickListener(ActionClickListener(3, this@TTSPurchaseActivity))

        // One player is reused for every preview; play() resets it before setting each new source.
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setVolume(1.0f, 1.0f)
        // prepareAsync in play() ends here, so playback starts only once the clip is ready.
        mediaPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer?) {
                Log.e("123", "开始试听")
                mediaPlayer?.start()
            }
        })

        // When the clip ends, this clears mPlaying and restores the listen label and icon, so the
        // next tap plays again.
        mediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                Log.e("123", "试听结束")
                mPlaying = false
                runOnUiThread {
                    findViewById<TextView>(R.id.tv_try_play).text = getString(R.string.listen)
                    findViewById<ImageView>(R.id.iv_try_play).setImageResource(R.mipmap.ic_play_white_small)
                }
            }
        })

        mPayTypeList.clear()
        // Fills the template with "2" and "APP"; the returned channels go to PayTypeListCallback.
        val startResultUrl = ApiConfig.payTypeListUrl.format("2", "APP")
        OkGo.get<JSONObject>(startResultUrl)
                .tag(this)
                .execute(PayTypeListCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()

        // stop or reset can throw in some player states. Exceptions are swallowed so that release
        // and the dialog dismissals below still run.
        try {
            if (mediaPlayer?.isPlaying == true){
                mediaPlayer?.stop()
            }
            mediaPlayer?.reset()
        } catch (ex: Exception) {

        }

        mediaPlayer?.release()
        mPaySuccessDialog?.dismiss()
        mLoadingDialog?.dismiss()

        EventBus.getInstance().listeners.remove(this@TTSPurchaseActivity)
    }

    // 试听
    fun play() {
        // The first tap switches the UI to playing at once, then resets the player and loads the
        // audition URL asynchronously.
        if (!mPlaying) {
            try {
                mPlaying = true
                findViewById<TextView>(R.id.tv_try_play).text = getString(R.string.playing)
                findViewById<ImageView>(R.id.iv_try_play).setImageResource(R.mipmap.ic_pause_white_small)

                mediaPlayer?.reset()
                mediaPlayer?.run {
                    setDataSource(anchorDub?.ttsAudition)
                }
                mediaPlayer?.prepareAsync()
                Log.e("123", "加载准备播放: ${anchorDub?.ttsAudition}")
            } catch (ex: Exception) {
                Log.e("123", "试听播放异常: $ex")
                mPlaying = false
                findViewById<TextView>(R.id.tv_try_play).text = getString(R.string.listen)
                findViewById<ImageView>(R.id.iv_try_play).setImageResource(R.mipmap.ic_play_white_small)
            }
        } else {
            // The second tap restores the listen UI and stops playback if it is running. The
            // player is then reset for the next preview.
            mPlaying = false
            findViewById<TextView>(R.id.tv_try_play).text = getString(R.string.listen)
            findViewById<ImageView>(R.id.iv_try_play).setImageResource(R.mipmap.ic_play_white_small)
            try {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.stop()
                }
                mediaPlayer?.reset()
            } catch (ex: Exception) {
                Log.e("123", "试听播放异常: $ex")
            }
        }
    }

    /**
     * Only the "wxResult" key with a PayResp is handled, on the UI thread. errCode 0 starts the
     * order check, -2 (user cancelled) is only logged, and any other code shows a toast with
     * errCode and errStr.
     */
    override fun update(key: String?, obj: Any?) {
        when (key) {
            "wxResult" -> {
                obj?.run {
                    if (obj is PayResp) {
                        runOnUiThread {
                            Log.e("123", "支付完成的通知，errCode: ${obj.errCode}")
                            when (obj.errCode) {
                                0 -> {
                                    checkResult()
                                }
                                -2 -> {
                                    Log.e("123", "用户取消支付")
                                }
                                else -> {
                                    ToastUtil.showText("支付异常 errCode: ${obj.errCode} errStr: ${obj.errStr}")
                                }
                            }
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Maps the fixed action code given at creation to one of the page's four actions, holding a
     * direct reference to the activity.
     */
    class ActionClickListener(val action: Int, val activity: TTSPurchaseActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (action) {
                0 -> {
                    // 返回
                    activity.finish()
                }
                1 -> {
                    // 试听
                    activity.play()
                }
                2 -> {
                    // 使用协议
                    val intent = Intent(activity.mContext, WebActivity::class.java)
                    intent.putExtra("title", activity.getString(R.string.use_protocol))
                    intent.putExtra("url", ApiConfig.ttsProtocolUrl)
                    activity.startActivity(intent)
                }
                3 -> {
                    // 支付
                    activity.pay()
                }
                else -> throw NullPointerException()
            }
        }
    }
}

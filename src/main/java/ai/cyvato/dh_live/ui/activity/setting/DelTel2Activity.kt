/*
 * Second step of account deletion: it shows the user's phone number masked, sends an SMS code to
 * it, and posts the code the user types to the verify endpoint. onResume wires the views once,
 * guarded by handle. onClick sends each throttled tap either to sendCode or to the verify request.
 * After a send, countdownSeconds and timer drive the send button's label: timer reposts itself
 * every second through messageHandler and hops to the UI thread, and checkUiStatus redraws the
 * label from the seconds left.
 */
package ai.cyvato.dh_live.ui.activity.setting

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.cache.ApiConfig
import app.cache.ClickThrottle
import app.cache.ToastUtil
import app.analytics.AppUtils as UserHelper
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.request.PostRequest
import app.ui.setting.listeners.DelTel2QueryCallback
import app.ui.setting.listeners.SmsCodeCallback
import kotlinx.android.synthetic.main.activity_del_tel2.*
import java.util.regex.Pattern

class DelTel2Activity : BaseActivity() {

    private var phone = ""
    /**
     * Seconds left before another code can be sent; the send button ignores taps while this is
     * above zero. It is public so code outside this class can set it.
     */
    var countdownSeconds = 0
    /**
     * Despite its name, this pattern checks the typed SMS code: exactly six ASCII digits. For
     * example, "012345" passes, while "12345" and "12a456" fail.
     */
    private val phonePattern = "^[0-9]{6}$"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_del_tel2)
        handle = true
    }

    override fun onResume() {
        super.onResume()
        // Runs only on the first resume after onCreate, so later resumes do not add the listeners
        // and back icon again.
        if (handle) {
            layout_title.clickListener = object : GeneralTitleLayout.ClickListener {
                override fun onClick() {
                    finish()
                }
            }
            val ivBack = ImageView(mContext)
            val param = LinearLayout.LayoutParams(UserHelper.dp(mContext, 24F).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            param.setMargins(UserHelper.dp(mContext, 16F).toInt(), 0, 0, 0)
            ivBack.layoutParams = param
            ivBack.setImageResource(R.mipmap.icon_back)
            layout_title.setStartView(ivBack)
            ivBack.setOnClickListener {
                finish()
            }
            tv_start.setOnClickListener(this::onClick)
            tv_send_code.setOnClickListener(this::onClick)

            et_code.inputType = InputType.TYPE_CLASS_PHONE
            phone = UserHelper.getUserInfo().phone
            // For an 11-digit number this keeps the first 3 and the last 4 digits. A number of 7
            // or fewer digits leaves tv_tel with its layout text.
            if (phone.length > 7) {
                // Masks the middle digits of the phone number
                tv_tel.text = getString(
                    R.string.format_phone,
                    phone.subSequence(0, 3),
                    phone.subSequence(7, phone.length)
                )
            }
            handle = false
        }
    }

    private fun checkUiStatus() {
        // Example: with 30 seconds left the button shows the seconds-left string; at zero or below
        // it shows the plain send label.
        if (countdownSeconds > 0) {
            tv_send_code.text = getString(R.string.loginCodeSendSec, countdownSeconds)
        } else {
            tv_send_code.text = getString(R.string.loginCodeSend)
        }
    }

    private var handle = true

    private fun onClick(v: View) {
        // Taps rejected by ClickThrottle are dropped before any branch runs.
        if (!ClickThrottle.allowClick()) {
            return
        }
        when (v.id) {
            R.id.tv_send_code -> {
                // No request is made while a countdown is running or when no phone number was
                // loaded.
                if (phone.isNotEmpty() && countdownSeconds <= 0) {
                    sendCode(phone)
                }
            }
            R.id.tv_start -> {
                val code = et_code.text.toString()
                // Empty input and malformed input get different toasts; only a six-digit code
                // reaches the request.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showResource(mContext, R.string.loginCodeInputHint)
                    return
                }
                if (!Pattern.matches(phonePattern, code)) {
                    ToastUtil.showResource(mContext, R.string.loginCodeInput6)
                    return
                }

                val json1 = JSONObject()
                json1["phone"] = phone
                json1["smsCode"] = et_code.text.toString()
                val post = PostRequest<JSONObject>(ApiConfig.verifyCodeUrl)
                post.tag(TAG)
                post.upJson(json1.toJSONString())
                // On code 0 the account is gone: login is cleared and LoginActivity, which closes
                // every other screen, opens; any other code shows the server's message and stays.
                post.execute(DelTel2QueryCallback(this))

            }
        }
    }

    /**
     * Public so the code that starts the countdown can post it to messageHandler.
     */
    var timer: Runnable = CountdownPoster(this)
    private class CountdownPoster(val activity: DelTel2Activity): Runnable {
        override fun run() {
            // The tick goes through runOnUiThread because it changes the button text.
            activity.runOnUiThread(CountdownTick(this))
        }

        class CountdownTick(
            val poster: CountdownPoster
        ): Runnable {
            override fun run() {
                val activity = poster.activity
                // The postfix decrement tests the old value. Starting at 2, the first tick shows 1
                // second and reposts; the second shows the send label and reposts; the third sees
                // 0, drops the value to -1 and stops. -1 still counts as idle for the send button.
                if (activity.countdownSeconds-- > 0) {
                    activity.messageHandler.postDelayed(poster, 1000)
                }
                activity.checkUiStatus()
            }
        }
    }

    private fun sendCode(phone: String) {
        val json = JSONObject()
        json["phone"] = phone
        json["type"] = 3
        val post = PostRequest<JSONObject>(ApiConfig.sendCodeUrl)
        post.tag(TAG)
        post.upJson(json.toJSONString())
        // The countdown starts only when the server answers code 0, so a failed send leaves the
        // button usable.
        post.execute(SmsCodeCallback(this))
    }

}

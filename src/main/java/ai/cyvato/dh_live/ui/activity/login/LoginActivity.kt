/*
 * Runs a phone-number and SMS-code sign-in screen. The first onResume wires the views, selects a
 * login type and finishes every other activity in LiveApp.activityStack. Typing refreshes the
 * clear icons and the get-code label. The get-code button sends the phone number in a GET request,
 * and the login button validates the inputs and sends a login check. The public methods realLogin,
 * showChooseCorpDialog, showLoginSuccessDialog and showForceLoginDialog are left to other code,
 * such as the request callbacks built with this activity. Per-second countdowns are Runnables
 * reposted through messageHandler, and they share the countdown and successCountdown fields.
 */
package ai.cyvato.dh_live.ui.activity.login

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.BaseObjectRes2Bean
import ai.cyvato.dh_live.bean.login.CorpInfo
import ai.cyvato.dh_live.bean.login.LoginBean
import ai.cyvato.dh_live.ui.activity.MainActivity
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.activity.common.WebActivity
import ai.cyvato.dh_live.utils.Constant
import app.cache.ClickThrottle
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.live.dialog.ConfirmDialog3
import app.live.dialog.CorpSelectDialog
import app.live.dialog.ProgressDialog2
import app.login.callback.CorpQueryCallback
import app.login.callback.CorpSelectCallback
import app.login.callback.DialogCallback
import app.login.callback.LoginCodeCallback
import app.login.callback.UserLoginCallback
import app.login.callback.UserLoginCheckCallback
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import java.util.regex.Pattern

class LoginActivity : BaseActivity() {
    /**
     * Pattern.matches tests the whole string, so this needs exactly 11 digits starting with 1:
     * "13800000000" passes, while "1380000000" (10 digits) and "23800000000" fail.
     */
    private val phoneRegex = "^1[0-9]{10}$"
    /**
     * The code must be exactly six digits, e.g. "123456" passes and "12345a" fails.
     */
    private val codeRegex = "^[0-9]{6}$"

    /**
     * Created on the first showLoginSuccessDialog call, reused afterwards, and dismissed by
     * LoginRedirectTick just before the redirect.
     */
    private var loginSuccessDialog: ProgressDialog2? = null
    /**
     * Built once, then reused for every later force-login prompt.
     */
    var forceLoginDialog: ConfirmDialog3? = null


    /**
     * Both input fields share this watcher, and only afterTextChanged does work: it rebuilds the
     * clear icons and the get-code label from the current state.
     */
    private val phoneWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            checkUiStatus()
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }
    }

    /**
     * The selected tab, read by checkLimits and realLogin and passed to CorpSelectDialog.
     */
    var loginType = Constant.LoginTypes.LOCAL_LIFE//默认为本地生活登录

    /**
     * View wiring happens in onResume, guarded by needInitView, rather than here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        needInitView = true
    }

    /**
     * Stays true until the first onResume finishes its setup, so listeners and watchers are
     * attached once and other activities are finished once, not on every resume.
     */
    var needInitView = true
    override fun onResume() {
        super.onResume()
        if (needInitView) {
            findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this::onClick)
            findViewById<TextView>(R.id.tv_login).setOnClickListener(this::onClick)
            findViewById<TextView>(R.id.tv_tips2).setOnClickListener(this::onClick)
            findViewById<TextView>(R.id.tv_tips3).setOnClickListener(this::onClick)
            findViewById<ImageView>(R.id.iv_phone_clear).setOnClickListener(this::onClick)
            findViewById<ImageView>(R.id.iv_code_clear).setOnClickListener(this::onClick)

            findViewById<EditText>(R.id.et_phone).inputType = InputType.TYPE_CLASS_PHONE
            findViewById<EditText>(R.id.et_code).inputType = InputType.TYPE_CLASS_PHONE

            findViewById<EditText>(R.id.et_phone).addTextChangedListener(phoneWatcher)
            findViewById<EditText>(R.id.et_code).addTextChangedListener(phoneWatcher)

            findViewById<TextView>(R.id.tv_type_local_life).setOnClickListener(this::onClick)
            findViewById<TextView>(R.id.tv_type_advance).setOnClickListener(this::onClick)

            // Sets the tab and button backgrounds in code at start-up, whatever the layout
            // declared.
            switchLoginType(Constant.LoginTypes.LOCAL_LIFE)

            // finish every other open activity
            val others = ArrayList<Activity?>()
            // Others are gathered first and finished in a second pass, so any change to
            // LiveApp.activityStack during finish() cannot disturb this loop.
            for (activity in LiveApp.activityStack) {
                if (activity != this) {
                    others.add(activity)
                }
            }
            // Null entries and activities already finishing or destroyed are skipped.
            for (activity in others) {
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }

            needInitView = false
        }
    }

    private fun onClick(v: View) {
        // A click is dropped whenever ClickThrottle.allowClick returns false, so every button here
        // shares the same throttle.
        if (!ClickThrottle.allowClick()) {
            return
        }
        when (v.id) {
            R.id.iv_phone_clear -> findViewById<EditText>(R.id.et_phone).setText("")
            R.id.iv_code_clear -> findViewById<EditText>(R.id.et_code).setText("")
            R.id.tv_get_code -> {
                // While a countdown is running, repeated code requests are ignored.
                if (countdown > 0) {
                    return
                }

                val mobileNumber = findViewById<EditText>(R.id.et_phone).text.toString()
                // The phone format is checked before any network call, so a malformed number only
                // shows a toast.
                if (!Pattern.matches(phoneRegex, mobileNumber)) {
                    ToastUtil.showResource(mContext, R.string.mobile_format_error)
                    return
                }

                val params = HttpParams()
                params.put("phone", mobileNumber, true)
                val url = ApiConfig.GET_LOGIN_CODE
                Log.e("123", "getLoginCode url: $url")
                val request = GetRequest<JSONObject>(url)
                request.tag = TAG
                request.params(params)
                // LoginCodeCallback receives this activity and handles the response.
                request.execute(LoginCodeCallback(this))
            }
            R.id.tv_login -> {
                // Passes true, so submitLogin takes the login-check request path and not the corp
                // query.
                submitLogin(true)
            }
            R.id.tv_tips2 -> {
                openAgreement(0)
            }
            R.id.tv_tips3 -> {
                openAgreement(1)
            }

            R.id.tv_type_local_life -> {
                switchLoginType(Constant.LoginTypes.LOCAL_LIFE)
            }
            R.id.tv_type_advance -> {
                switchLoginType(Constant.LoginTypes.ADVANCE)
            }
        }

    }

    /**
     * Seconds left on the get-code button. A value above zero blocks new requests and is shown in
     * the label, while zero or less shows the default text.
     */
    var countdown = 0

    /**
     * Derives everything from the current field text and countdown, so it can be called freely
     * from the watcher and from countdown ticks.
     */
    private fun checkUiStatus() {
        val mobile = findViewById<EditText>(R.id.et_phone).text.toString()
        val code = findViewById<EditText>(R.id.et_code).text.toString()

        findViewById<TextView>(R.id.tv_get_code).run {
            text = if (countdown > 0) getString(R.string.login_get_code_der, countdown) else getString(R.string.login_get_code);
        }

        findViewById<ImageView>(R.id.iv_phone_clear).visibility = if (mobile.isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_code_clear).visibility = if (code.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Posted through messageHandler, and it hands each tick to runOnUiThread so the countdown and
     * view changes happen on the UI thread.
     */
    inner class CountdownTask : Runnable {
        override fun run() {
            runOnUiThread(CountdownTick())
        }

        inner class CountdownTick : Runnable {
            override fun run() {
                // The post-decrement compares before subtracting. With countdown 2: the first tick
                // sees 2, leaves 1, reposts and shows 1; the next sees 1, leaves 0, reposts and
                // shows the default text; the last sees 0, leaves -1 and stops.
                if (countdown-- > 0) {
                    messageHandler.postDelayed(this@CountdownTask, 1000)//1秒
                }
                checkUiStatus();
            }
        }
    }

    /**
     * Posting this Runnable to messageHandler starts the get-code countdown.
     */
    var timer: Runnable = CountdownTask()

    /**
     * True only when the CorpInfo allows the selected type; for example, with ADVANCE selected and
     * hasAdvance false, the result is false even if hasLocalLife is true.
     */
    fun checkLimits(info: CorpInfo) =
        (loginType == Constant.LoginTypes.LOCAL_LIFE && info.hasLocalLife())
            || (loginType == Constant.LoginTypes.ADVANCE && info.hasAdvance())

    /**
     * The chosen tab and both action buttons get that type's drawables, and the other tab gets the
     * ecedf0 drawable.
     */
    public fun switchLoginType(type: Constant.LoginTypes) {
        loginType = type
        if (type == Constant.LoginTypes.LOCAL_LIFE) {
            findViewById<TextView>(R.id.tv_type_local_life).setBackgroundResource(R.drawable.bg_radius_100_f3ca01)
            findViewById<TextView>(R.id.tv_type_advance).setBackgroundResource(R.drawable.bg_radius_100_ecedf0)
            findViewById<TextView>(R.id.tv_get_code).setBackgroundResource(R.drawable.bg_radius_10_f3ca01)
            findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.bg_radius_10_f3ca01)
        } else {
            findViewById<TextView>(R.id.tv_type_local_life).setBackgroundResource(R.drawable.bg_radius_100_ecedf0)
            findViewById<TextView>(R.id.tv_type_advance).setBackgroundResource(R.drawable.bg_radius_100_04c171)
            findViewById<TextView>(R.id.tv_get_code).setBackgroundResource(R.drawable.bg_radius_10_04c171)
            findViewById<TextView>(R.id.tv_login).setBackgroundResource(R.drawable.bg_radius_10_04c171)
        }
    }

    /**
     * 0 opens the user agreement and 1 the privacy agreement; any other value starts WebActivity
     * without title or url extras.
     */
    fun openAgreement(type: Int) {
        val intent = Intent(mContext, WebActivity::class.java)
        when (type) {
            0 -> {
                intent.putExtra("title", getString(R.string.register_user_agreement))
                intent.putExtra("url", ApiConfig.USER_AGREEMENT)
            }
            1 -> {
                intent.putExtra("title", getString(R.string.register_privacy_agreement))
                intent.putExtra("url", ApiConfig.PROTOCOL_URL)
            }
        }
        startActivity(intent)
    }

    /**
     * 检查选择企业
     */
    fun submitLogin(isOldVersion: Boolean) {
        // Checks run in order: empty phone, empty code, agreement checkbox, then formats; the
        // first failure shows a toast and stops.
        val mobileNumber = findViewById<EditText>(R.id.et_phone).text.toString()
        val code = findViewById<EditText>(R.id.et_code).text.toString()

        if (TextUtils.isEmpty(mobileNumber)) {
            ToastUtil.showResource(mContext, R.string.mobile_number_null)
            return
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showResource(mContext, R.string.code_null)
            return;
        }

        if (!findViewById<CheckBox>(R.id.cb_tips).isChecked) {
            ToastUtil.showResource(mContext, R.string.login_agreement_checked)
            return;
        }

        // Both formats are computed, but a phone error is reported before a code error.
        val isMobileNumberCorrect = Pattern.matches(phoneRegex, mobileNumber)
        val isCodeCorrect = Pattern.matches(codeRegex, code)
        if (!isMobileNumberCorrect) {
            ToastUtil.showResource(mContext, R.string.mobile_format_error)
        } else if (!isCodeCorrect) {
            ToastUtil.showResource(mContext, R.string.code_format_error)
        } else if (isOldVersion) {
            // This body carries the mobile number and fixed numeric fields only; the SMS code is
            // not sent in this request.
            val json = JSONObject()
            json.put("accountType", 1);
            json.put("mobile", findViewById<EditText>(R.id.et_phone).getText().toString());
            json.put("type", 2);
            json.put("source", 23);
            val url = ApiConfig.USER_LOGIN_CHECK
            val request = PostRequest<JSONObject>(url)
            request.tag = TAG
            request.content = json.toJSONString()
            request.mediaType = HttpParams.MEDIA_TYPE_JSON
            request.execute(UserLoginCheckCallback(this))
        } else {
            // The mobile number is substituted into GET_LIVE_USERS_BY_MOBILE by String.format, and
            // CorpQueryCallback keeps the mobile number and code for its later steps.
            val url = String.format(ApiConfig.GET_LIVE_USERS_BY_MOBILE, mobileNumber)
            Log.e("123", "getLiveUsersByMobile url: $url")
            val request = GetRequest<JSONObject>(url)
            request.tag = TAG
            request.execute(CorpQueryCallback(this, mobileNumber, code))
        }
    }

    fun realLogin(userId: Int, mobileNumber: String, code: String) {
        val json = JSONObject()
        // userId is sent only when positive, so 0 or -1 leaves the field out.
        if (userId > 0) {
            json.put("userId", userId)
        }

        json.put("phone", mobileNumber)
        json.put("smsCode", code)
        json.put("source", 23)
        json.put("loginType", 2)
        json.put("registerCode", "")
        json.put("browserUniqueCode", "")
        // ADVANCE sends version 2, and every other type sends 3.
        json.put("liveLoginVersion", if (loginType == Constant.LoginTypes.ADVANCE) 2 else 3)

        val url = ApiConfig.POST_LOGIN
        Log.e("123", "ApiConfig.POST_LOGIN url:$url")
        val request = PostRequest<BaseObjectRes2Bean<LoginBean>>(url)
        request.tag = TAG
        request.content = json.toJSONString()
        request.mediaType = HttpParams.MEDIA_TYPE_JSON
        request.execute(UserLoginCallback(this, mobileNumber))
    }

    /**
     * 显示选择公司的弹窗
     */
    public fun showChooseCorpDialog(json: String, mobileNumber: String, list: List<CorpInfo>) {
        // The dialog gets the raw json, the parsed list and the current loginType, and the
        // selection goes to CorpSelectCallback holding this activity.
        CorpSelectDialog(mContext, json, mobileNumber, list, loginType, CorpSelectCallback(this)).show()
    }

    /**
     * Ticks left before the redirect to MainActivity.
     */
    private var successCountdown = 0

    inner class LoginRedirectTask : Runnable {
        override fun run() {
            runOnUiThread(LoginRedirectTick())
        }

        inner class LoginRedirectTick : Runnable {
            override fun run() {
                // Trace: showLoginSuccessDialog sets 1 and posts. The first tick sees 1, drops it
                // to 0 and reposts after a second. The second tick sees 0, dismisses the dialog,
                // opens MainActivity and finishes this screen.
                if (successCountdown == 0) {
                    loginSuccessDialog?.dismiss()
                    val intent = Intent(mContext, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                } else {
                    if (successCountdown-- > 0) {
                        messageHandler.postDelayed(redirectTask, 1000)//1秒
                    }
                }
            }
        }
    }

    private val redirectTask: Runnable = LoginRedirectTask()

    /**
     * Shows the dialog only if it is not already showing, then starts the one-second redirect
     * chain.
     */
    fun showLoginSuccessDialog() {
        if (loginSuccessDialog == null) {
            loginSuccessDialog = ProgressDialog2(mContext)
        }
        if (loginSuccessDialog != null && !loginSuccessDialog!!.isShowing()) {
            loginSuccessDialog?.show()
        }

        successCountdown = 1
        messageHandler.post(redirectTask)
    }

    override fun permissionsGet(allGranted: Boolean, requestCode: Int) {
        super.permissionsGet(allGranted, requestCode)
        // A denial only shows a toast; nothing else happens on either outcome.
        if (!allGranted) {
            ToastUtil.showText(getString(R.string.permission_get_failed))
            return
        }

    }

    /**
     * The dialog is created once with a DialogCallback, its texts are reapplied on every call, and
     * show runs only when it is not already visible.
     */
    public fun showForceLoginDialog() {
        if (forceLoginDialog == null) {
            forceLoginDialog = ConfirmDialog3(mContext, DialogCallback(this), false)
        }
        forceLoginDialog?.run {
            setTitleText(getString(R.string.login_force_title))
            setContentText(getString(R.string.tv_force_login_tip))
            setLeftText(getString(R.string.tv_cancel))
            setRightText(getString(R.string.tv_force_login_confirm))
            setContentCentered(true)
        }
        if (forceLoginDialog?.isShowing() != true) {
            forceLoginDialog?.show()
        }
    }
}

/*
 * Splash screen. On its first resume it either starts a two-second countdown or, when the stored
 * agreement version is not 1, shows an agreement dialog first. SplashCountDownTimer and
 * SplashAgreementListener are both handed this activity, and jump, showWeb and initCountDownTimer
 * are not private. jump() opens the login page when the saved token is empty, otherwise the main
 * page, and then closes the splash.
 */
package ai.cyvato.dh_live.ui.activity.common

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.MainActivity
import ai.cyvato.dh_live.ui.activity.login.LoginActivity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import app.analytics.AppUtils
import app.purchase.SplashAgreementListener
import app.purchase.SplashCountDownTimer
import app.live.dialog.ConfirmDialog2
import app.cache.ApiConfig

class SplashActivity : BaseActivity() {

    internal var mCountDownTimer: CountDownTimer? = null
    private var firstResume = true

    /**
     * Total countdown time in milliseconds; initCountDownTimer passes it with a 1000 ms tick, so
     * the timer ticks about twice.
     */
    private val splashDuration = 2000L

    // 未登录跳转登录页，否则进入首页
    internal fun jump() {
        startActivity(
            if (TextUtils.isEmpty(AppUtils.getUserInfo().token)) Intent(this, LoginActivity::class.java)
            else Intent(mContext, MainActivity::class.java)
        )
        finish()
    }

    // 打开协议网页
    internal fun showWeb(type: Int) {
        val intent = Intent(mContext, WebActivity::class.java)
        // Type 0 opens the user agreement and 1 the privacy policy. Any other value starts
        // WebActivity with no title or url extras.
        if (type == 0) {
            intent.putExtra("title", getString(R.string.user_agreement))
            intent.putExtra("url", ApiConfig.USER_AGREEMENT)
        } else if (type == 1) {
            intent.putExtra("title", getString(R.string.privacy_policy))
            intent.putExtra("url", ApiConfig.PRIVACY_POLICY)
        }
        startActivity(intent)
    }

    fun initCountDownTimer(toGuide: Boolean) {
        // Cancels and drops any running timer first, so calling this again never leaves two
        // countdowns running.
        mCountDownTimer?.run {
            cancel()
            mCountDownTimer = null
        }
        mCountDownTimer = SplashCountDownTimer(
            this,
            toGuide, splashDuration, 1000
        )
        mCountDownTimer?.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A launch that only brings an existing task to the front closes this new splash at once
        // and skips the layout and the whole startup flow.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            Log.e(
                "123",
                "---------------------------- SplashActivity FLAG_ACTIVITY_BROUGHT_TO_FRONT"
            )
            finish()
            return
        }

        setContentView(R.layout.activity_splash)

        firstResume = true
    }

    override fun onResume() {
        super.onResume()

        // firstResume makes the agreement check run once per created instance, not on every return
        // from the web page or the dialog.
        if (firstResume) {
            // A stored value of 1 skips the dialog. The default 0 applies when the key was never
            // written, so a fresh install sees the dialog.
            if (1 == LiveApp.getDeviceSharedPreferences().getInt("agreement_version", 0)) {
                initCountDownTimer(false)
            } else {
                val dialog = ConfirmDialog2(mContext, SplashAgreementListener(this@SplashActivity))
                dialog.show()
            }
            firstResume = false
        }
    }
}

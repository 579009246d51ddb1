/*
 * Counts down on the splash screen and ignores each tick. On finish it clears the activity's timer
 * reference, runs network and analytics setup when cacheOnFinish is true, and then calls jump.
 */
package app.purchase

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.ui.activity.common.SplashActivity
import android.os.CountDownTimer
import app.analytics.AnalyticsInit

/**
 * 倒计时监听
 */
class SplashCountDownTimer(
    private val activity: SplashActivity,
    private val cacheOnFinish: Boolean,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    
    override fun onTick(millisUntilFinished: Long) {
        // 倒计时进行中，不需要处理
    }
    
    override fun onFinish() {
        // The reference is cleared first, so the activity no longer holds a timer that has
        // finished.
        activity.mCountDownTimer = null
        if (cacheOnFinish) {
            LiveApp.initOkGo()
            // AnalyticsInit runs on a new thread, so jump does not wait for it. initOkGo has
            // already run on the current thread.
            Thread(object : Runnable {
                override fun run() {
                    AnalyticsInit.init(activity.applicationContext)
                }
            }).start()
        }
        activity.jump()
    }
}

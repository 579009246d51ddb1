/*
 * Reacts to the splash screen's agreement dialog. Confirming stores agreement_version 1 in device
 * preferences and starts the countdown with true. A link tap opens the matching web page.
 * Cancelling shows a resource toast and finishes the activity.
 */
package app.purchase

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.ui.activity.common.SplashActivity
import app.cache.ToastUtil
import app.live.dialog.ConfirmDialog2

/**
 * 协议确认监听
 */
class SplashAgreementListener(
    private val activity: SplashActivity
) : ConfirmDialog2.ConfirmListener {
    
    override fun onConfirm() {
        // 记录已同意的协议版本
        LiveApp.getDeviceSharedPreferences().edit()
            .putInt("agreement_version", 1)
            .apply()
            
        activity.initCountDownTimer(true)
    }
    
    override fun onLinkClicked(linkType: Int) {
        activity.showWeb(linkType)
    }
    
    override fun cancel() {
        ToastUtil.showResource(activity.mContext, 2131755048)
        // 退出应用
        activity.finish()
    }
}

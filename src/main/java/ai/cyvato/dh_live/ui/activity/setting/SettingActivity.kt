/*
 * Builds the settings screen, which links to permission settings, account deletion and logout.
 * onCreate only sets the layout, and the first onResume after it attaches the title listener and
 * one shared click handler to three views. Taps get through only when ClickThrottle.allowClick()
 * returns true. Logout shows a reused confirmation dialog whose callback gets this activity, and
 * logout() sends the POST whose reply goes to LogoutResponseCallback.
 */
package ai.cyvato.dh_live.ui.activity.setting

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout
import app.live.dialog.ChoiceDialog
import app.ui.setting.listeners.LogoutDialogCallback
import app.ui.setting.listeners.LogoutCallback as LogoutResponseCallback
import app.ui.setting.listeners.SettingFunctionClickListener
import app.ui.setting.listeners.SettingTitleListener
import app.cache.ApiConfig
import app.cache.ClickThrottle
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.request.PostRequest

class SettingActivity : BaseActivity() {

    /**
     * Stays null until the first logout tap creates it, and later taps reuse the same instance.
     */
    var logoutConfirmDialog: ChoiceDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Makes the next onResume, which always follows onCreate, attach listeners to the views
        // just inflated.
        initPending = true
    }

    override fun onResume() {
        super.onResume()
        if (initPending) {
            findViewById<GeneralTitleLayout>(R.id.layout_title).clickListener = SettingTitleListener(this)

            // All three views share the one onClick, which picks the action by view id.
            findViewById<RelativeLayout>(R.id.rl_limit_setting).setOnClickListener(SettingFunctionClickListener(::onClick))
            findViewById<RelativeLayout>(R.id.rl_del_account).setOnClickListener(SettingFunctionClickListener(::onClick))
            findViewById<TextView>(R.id.tv_logout).setOnClickListener(SettingFunctionClickListener(::onClick))
            // Cleared so later resumes don't build and attach new listener objects again.
            initPending = false
        }
    }

    fun logout() {
        // The response goes to LogoutResponseCallback, which gets this activity; the request is
        // tagged with TAG.
        val request = PostRequest<JSONObject>(ApiConfig.LOGOUT_URL)
        request.tag(TAG)
        request.execute(LogoutResponseCallback(this))
    }

    private fun onClick(v: View) {
        // A tap that ClickThrottle refuses is dropped with no feedback, and any id not listed
        // below does nothing.
        if (ClickThrottle.allowClick()) {
            when (v.id) {
                R.id.rl_limit_setting ->
                    startActivity(Intent(mContext, PermissionSettingActivity::class.java))
                R.id.rl_del_account ->
                    startActivity(Intent(mContext, DelTelActivity::class.java))
                R.id.tv_logout -> {
                    if (null == logoutConfirmDialog) {
                        logoutConfirmDialog = ChoiceDialog(mContext, LogoutDialogCallback(this), false)
                    }
                    // A local copy allows a smart cast, which the mutable property does not.
                    val dialog = logoutConfirmDialog
                    if (null != dialog) {
                        // The texts and gravity are set again on every tap, not only when the
                        // dialog is created.
                        dialog.findViewById<TextView>(R.id.tv_content).setText(getString(R.string.tv_logout_tip))
                        dialog.findViewById<TextView>(R.id.tv_left).setText(getString(R.string.tv_cancel))
                        dialog.findViewById<TextView>(R.id.tv_right).setText(getString(R.string.tv_sure))
                        dialog.findViewById<TextView>(R.id.tv_content).setGravity(Gravity.CENTER)
                    }
                    // A second tap while the dialog is open returns early instead of calling show
                    // again.
                    if (true == logoutConfirmDialog?.isShowing) {
                        return
                    }
                    logoutConfirmDialog?.show()
                }
            }
        }
    }

    // Views are wired on the first resume after creation.
    var initPending = true
}

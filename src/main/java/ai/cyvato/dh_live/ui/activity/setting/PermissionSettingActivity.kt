package ai.cyvato.dh_live.ui.activity.setting

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout
import android.os.Bundle
import android.view.View
import app.cache.ClickThrottle
import app.ui.setting.listeners.NotifySwitchListener
import app.analytics.AppUtils as UserHelper
import kotlinx.android.synthetic.main.activity_permission_setting.*

/**
 * 权限设置页
 */
class PermissionSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_setting)
        handle = true
    }

    override fun onResume() {
        super.onResume()
        if (handle) {
            layout_title.clickListener = object : GeneralTitleLayout.ClickListener {
                override fun onClick() {
                    finish()
                }
            }
            switch_message.setOnClickListener(this::onClick)
            // The flag is stored per user in device-wide preferences, keyed by userId plus
            // "_msgNotify", when the user flips the switch.
            switch_message.setOnCheckedChangeListener(NotifySwitchListener(this))
            handle = false
        }

        // This runs on every resume, outside the one-time setup, so changes made in system
        // settings show on return. The switch is on only if the stored flag (default true) and
        // system notifications are both on. Setting it here does not touch the stored flag: the
        // listener above ignores changes not pressed by the user.
        switch_message.isChecked = LiveApp.getDeviceSharedPreferences().getBoolean(UserHelper.getUserInfo().userId + "_msgNotify", true) && UserHelper.isNotificationEnabled(mContext)
    }

    private var handle = true

    private fun onClick(v: View) {
        if (!ClickThrottle.allowClick()) {
            return
        }
        when (v.id) {

        }
    }

}

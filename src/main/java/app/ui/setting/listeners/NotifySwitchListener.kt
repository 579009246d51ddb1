/*
 * Handles the message notification switch on PermissionSettingActivity. Only presses by the user
 * are acted on. Turning the switch on while system notifications are off opens the system
 * settings, and the new state is saved for the current user.
 */
package app.ui.setting.listeners

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.ui.activity.setting.PermissionSettingActivity
import android.widget.CompoundButton
import app.analytics.AppUtils

/**
 * 消息通知开关状态变化监听器
 *
 * 负责处理消息通知开关状态变化的逻辑
 *
 * @param activity 权限设置Activity实例
 */
class NotifySwitchListener(private val activity: PermissionSettingActivity) : 
        CompoundButton.OnCheckedChangeListener {
    
    /**
     * 开关状态变化回调
     *
     * 当用户操作消息通知开关时触发，处理以下逻辑：
     * 1. 如果开关不是由用户按下触发的，直接返回
     * 2. 如果用户开启了通知但系统通知权限未开启，跳转到系统通知设置页
     * 3. 按当前用户保存消息通知偏好到SharedPreferences
     *
     * @param buttonView 触发事件的开关控件
     * @param isChecked 开关的当前状态，true为开启，false为关闭
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Changes made from code through setChecked leave isPressed false, so they are not saved
        // again as a user choice.
        if (!buttonView.isPressed){
            return
        }
        if (isChecked && !AppUtils.isNotificationEnabled(activity.mContext)) {
            AppUtils.openNotificationSettings(activity.mContext)
        }
        val sp = LiveApp.getDeviceSharedPreferences()
        // The key joins the user id with "_msgNotify", so each account on the device keeps its own
        // setting. The state is saved even after the system settings page is opened.
        sp.edit().putBoolean("${AppUtils.getUserInfo().userId}_msgNotify", isChecked).apply()
    }
}

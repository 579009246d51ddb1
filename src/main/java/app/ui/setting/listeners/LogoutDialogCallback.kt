package app.ui.setting.listeners

import ai.cyvato.dh_live.ui.activity.setting.SettingActivity
import app.live.dialog.ChoiceDialog.ChoiceListener

/**
 * 退出登录确认对话框回调
 *
 * 处理退出登录确认对话框的按钮点击事件
 *
 * @param activity 设置Activity实例
 */
class LogoutDialogCallback(private val activity: SettingActivity) : 
        ChoiceListener {
        
    /**
     * 左侧按钮（取消）点击回调
     *
     * 仅关闭对话框
     *
     * @param dialogType 对话框类型
     * @param params 对话框传递的参数
     */
    override fun onLeftClick(dialogType: String, params: Array<Any?>?) {
        // The left button is "cancel": it only dismisses the dialog, and the user stays logged in.
        activity.logoutConfirmDialog?.dismiss()
    }

    /**
     * 右侧按钮（确定）点击回调
     *
     * 关闭对话框并执行退出登录操作
     *
     * @param dialogType 对话框类型
     * @param params 对话框传递的参数
     */
    override fun onRightClick(dialogType: String, params: Array<Any?>?) {
        // The right button confirms: the dialog is dismissed first, then logout starts.
        activity.logoutConfirmDialog?.dismiss()
        activity.logout()
    }
}

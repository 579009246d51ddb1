/*
 * Handles the title bar callback of SettingActivity by finishing the activity it was built with,
 * so the user goes back to the previous screen.
 */
package app.ui.setting.listeners

import ai.cyvato.dh_live.ui.activity.setting.SettingActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout

/**
 * 设置页面的标题栏监听器
 *
 * 负责处理标题栏的返回操作
 *
 * @param activity 设置Activity实例
 */
class SettingTitleListener(private val activity: SettingActivity) : 
        GeneralTitleLayout.ClickListener {
    
    /**
     * 标题栏回调
     *
     * 关闭当前Activity，返回上一页面
     */
    override fun onClick() {
        activity.finish()
    }
}

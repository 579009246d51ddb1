/*
 * Handles the title bar callback of DelTelActivity by finishing the activity it was built with, so
 * the user goes back to the previous screen.
 */
package app.ui.setting.listeners

import ai.cyvato.dh_live.ui.activity.setting.DelTelActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout

/**
 * 注销账号页面的标题栏监听器
 *
 * 负责处理标题栏的返回操作
 *
 * @param activity 注销账号Activity实例
 */
class DelTelTitleListener(private val activity: DelTelActivity) : 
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

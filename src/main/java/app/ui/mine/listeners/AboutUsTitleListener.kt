/*
 * Handles the title bar callback of AboutUsActivity by finishing the activity it was built with,
 * so the user goes back to the previous screen.
 */
package app.ui.mine.listeners

import ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity
import ai.cyvato.dh_live.ui.view.GeneralTitleLayout

/**
 * 关于我们页面的标题栏监听器
 *
 * 负责处理标题栏的返回操作
 *
 * @param activity 关于我们Activity实例
 */
class AboutUsTitleListener(private val activity: AboutUsActivity) : 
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

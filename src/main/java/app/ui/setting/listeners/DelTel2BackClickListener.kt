package app.ui.setting.listeners

import ai.cyvato.dh_live.ui.activity.setting.DelTel2Activity
import android.view.View

/**
 * 注销账号第二步页面的关闭点击监听器
 *
 * 点击时关闭当前页面
 *
 * @param activity 注销账号第二步Activity实例
 */
class DelTel2BackClickListener(private val activity: DelTel2Activity) : 
        View.OnClickListener {
        
    /**
     * 点击事件处理
     *
     * 关闭当前Activity，返回上一页面
     *
     * @param view 被点击的View对象
     */
    override fun onClick(view: View) {
        // Finishing the activity closes this screen and returns to the previous one in the task.
        activity.finish()
    }
}

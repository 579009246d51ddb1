package app.ui.setting.listeners

import android.view.View

/**
 * Lambda表达式点击监听器
 *
 * 将点击事件转发给传入的函数
 *
 * @param action 点击时执行的操作，接收被点击的View作为参数
 */
class LambdaClickListener(private val action: (View) -> Unit) : View.OnClickListener {
    /**
     * 点击事件处理
     *
     * 将点击事件转发给Lambda表达式定义的操作
     *
     * @param v 被点击的View对象
     */
    override fun onClick(v: View) {
        // The clicked view is passed through, so one lambda can branch on its id.
        action(v)
    }
}

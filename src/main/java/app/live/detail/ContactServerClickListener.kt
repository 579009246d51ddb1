/*
 * Answers every tap with the same no-permission toast and does nothing else.
 */
package app.live.detail

import android.view.View
import app.cache.ToastUtil

/**
 * 联系客服点击监听器
 */
class ContactServerClickListener(private val fragment: LiveListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        ToastUtil.showText("当前组织没有权限")
    }
}

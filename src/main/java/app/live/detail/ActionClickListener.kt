/*
 * Adapts a lambda to View.OnClickListener, handing each clicked view to it.
 */
package app.live.detail

import android.view.View

/**
 * 简单的点击监听器
 */
class ActionClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.invoke(view)
    }
}

/*
 * Wraps a Kotlin function as a View click listener and passes it the clicked view.
 */
package app.live.callback

import android.view.View

/** View.OnClickListener 适配器：把点击事件委托给传入的函数。 */
class ClickListenerAdapter(val handler: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        handler(v)
    }
}

/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view.
 */
package app.live.detail

import android.view.View

class FunctionClickListener(private val handler: (v: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        handler(v);
    }
}

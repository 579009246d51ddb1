/*
 * Wraps a Kotlin lambda as a View click listener and passes each clicked view straight to it.
 */
package app.live.core.ui.activity

import android.view.View

/**
 * 简化OnClickListener
 */
class ClickListenerAdapter(
    private val callback: (View) -> Unit
) : android.view.View.OnClickListener {
    override fun onClick(view: View) {
        callback.invoke(view)
    }
}

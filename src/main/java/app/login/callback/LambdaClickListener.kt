/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing the clicked view through.
 */
package app.login.callback

import android.view.View

class LambdaClickListener(private val listener: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        listener(view)
    }
}

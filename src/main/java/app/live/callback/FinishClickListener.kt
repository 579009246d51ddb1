/*
 * Click handler that closes the course screen by finishing its activity, whichever view was
 * clicked.
 */
package app.live.callback

import ai.cyvato.dh_live.ui.activity.live.CourseActivity
import android.view.View

class FinishClickListener(private val activity: CourseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}

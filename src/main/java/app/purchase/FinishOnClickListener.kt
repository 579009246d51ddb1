/*
 * The view parameter is nullable and never read, so any click, even with a null view, finishes
 * VideoCourseActivity.
 */
package app.purchase

import ai.cyvato.dh_live.ui.activity.common.VideoCourseActivity
import android.view.View

/** 点击后直接结束当前 Activity。 */
class FinishOnClickListener(val activity: VideoCourseActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}

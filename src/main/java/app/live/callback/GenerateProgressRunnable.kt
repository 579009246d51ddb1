/*
 * Hides the generation progress bar on LiveActivity, and its hint text when that view exists, then
 * starts the activity's countdown.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import ai.cyvato.dh_live.ui.view.photoview.ColorGradientProgressBar
import android.view.View
import android.widget.TextView

/**
 * Runnable to hide generation progress.
 */
class GenerateProgressRunnable(val activity: LiveActivity) : Runnable {
    override fun run() {
        val progressView =
            activity.findViewById<ColorGradientProgressBar>(R.id.layout_generate_progress)
        progressView.visibility = View.GONE
        val hintView = activity.findViewById<TextView>(R.id.tv_generate_hint)
        // The hint view is checked for null, so a layout without it still works, while the
        // progress bar is used without a check and must exist.
        if (hintView != null) {
            hintView.visibility = View.GONE
        }
        // The countdown starts only after both views are hidden.
        activity.toCountDown()
    }
}

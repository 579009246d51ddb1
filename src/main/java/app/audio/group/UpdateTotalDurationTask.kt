/*
 * Refreshes the audio group screen. It shows the empty layout only when there are no groups, sums
 * the duration of every audio in every group, and shows the formatted total.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics.AppUtils

class UpdateTotalDurationTask(val fragment: AudioGroupFragment) : Runnable {
    override fun run() {
        fragment.requireView().findViewById<LinearLayout>(R.id.layout_empty).visibility =
            if (fragment.groups.isNotEmpty()) View.GONE else View.VISIBLE
        var duration: Long = 0
        for (operGroup in fragment.groups) {
            for (info in operGroup.audioList) {
                duration += info.duration
            }
        }
        // Integer division truncates, e.g. 90500 becomes 90.
        val s = AppUtils.formatDuration((duration / 1000).toInt())
        fragment.requireView().findViewById<TextView>(R.id.tv_total)
            .text = fragment.requireContext().getString(R.string.audio_group_total_duration, s)
    }

}

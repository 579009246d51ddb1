/*
 * Decides what a tap on a dub list item does: pick that dub through the fragment, or pause
 * playback when the tapped dub is already selected and playing.
 */
package app.live.detail

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import app.audio.group.AnchorDubDialog
import app.ui.adapter.AnchorDubAdapter

/**
 * 配音选择监听器
 */
class AnchorDubSelectListener(private val fragment: DubListFragment) : AnchorDubAdapter.OnAnchorDubClickListener {
    override fun onItemSelected(position: Int, bean: AnchorDubBean) {
        // An unselected item and a selected but silent one both end in selectDub; only a selected,
        // playing item falls through to the pause branch.
        if (!bean.select) {
            fragment.selectDub(bean)
        } else if (bean.select && !bean.playing) {
            fragment.selectDub(bean)
        } else {
            // Nothing is paused when the fragment has no activity.
            fragment.activity?.let { act ->
                if (act is LiveActivity) {
                    (act as LiveActivity).notifyDubPause()
                } else if (act is AudioTextConfigActivity) {
                    (act as AudioTextConfigActivity).notifyDubPause()
                }

                val currentFragment = fragment.parentFragment
                if (currentFragment is AnchorDubDialog) {
                    (currentFragment as AnchorDubDialog).pausePlayback()
                }
            }
        }
    }
}

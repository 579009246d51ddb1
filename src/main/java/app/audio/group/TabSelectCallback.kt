/*
 * Moves the pager to the tapped tab with the default smooth scroll. PageChangeListener then
 * updates the highlight.
 */
package app.audio.group

import ai.cyvato.dh_live.R
import androidx.viewpager2.widget.ViewPager2
import app.reply.DubTabAdapter

class TabSelectCallback(private val dialog: AnchorDubDialog) :
    DubTabAdapter.TabSelectListener {
    override fun onTabSelected(position: Int) {
        dialog.requireView().findViewById<ViewPager2>(R.id.vp_dub).setCurrentItem(position)
    }
}

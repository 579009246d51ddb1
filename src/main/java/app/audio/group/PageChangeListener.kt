/*
 * Keeps the tab strip's highlighted tab equal to the pager's selected page.
 */
package app.audio.group

import androidx.viewpager2.widget.ViewPager2

class PageChangeListener(private val dialog: AnchorDubDialog) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        dialog.tabAdapter?.selectedIndex = position
        dialog.tabAdapter?.notifyDataSetChanged()
    }
}

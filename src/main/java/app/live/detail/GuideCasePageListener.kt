/*
 * Keeps the dot indicator in step with the pager by marking the selected page and redrawing every
 * dot.
 */
package app.live.detail

import androidx.viewpager2.widget.ViewPager2

class GuideCasePageListener(val fragment: GuideCaseFragment) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        fragment.indicatorAdapter?.apply {
            selectedIndex = position
            notifyDataSetChanged()
        }
    }
}

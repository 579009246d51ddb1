/*
 * Forwards each ViewPager2 page selection to the activity's updateTabSelection, so the tab state
 * follows the swiped page.
 */
package app.live.core.ui.activity

import ai.cyvato.dh_live.ui.activity.MainActivity
import androidx.viewpager2.widget.ViewPager2

/**
 * 页面切换监听
 */
class PageChangeListener(
    private val activity: MainActivity
) : ViewPager2.OnPageChangeCallback() {
    
    override fun onPageSelected(position: Int) {
        activity.updateTabSelection(position)
    }
}

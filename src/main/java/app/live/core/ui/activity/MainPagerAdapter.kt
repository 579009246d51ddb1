/*
 * Supplies the three pages of a ViewPager2. Position 0 builds a new LiveListFragment, position 1
 * builds a MineFragment, and every other position builds an IndustryContainerFragment.
 */
package app.live.core.ui.activity

import ai.cyvato.dh_live.ui.activity.MainActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.live.detail.LiveListFragment
import app.live.detail.MineFragment
import app.store.industry.IndustryContainerFragment

/**
 * ViewPager2适配器
 */
class MainPagerAdapter(
    activity: MainActivity,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> LiveListFragment()
            1 -> MineFragment()
            else -> IndustryContainerFragment()
        }
    }
    
    /**
     * Must stay in step with the when in createFragment. With a count of 3, position 2 is the only
     * one that reaches the else branch.
     */
    override fun getItemCount(): Int = 3
}

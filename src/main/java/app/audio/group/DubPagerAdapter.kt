/*
 * Builds the four voice-list pages for the dialog's pager. Each page gets its position, the
 * dialog's current searchKey and the selected dubBean as arguments. Because the dialog passes its
 * childFragmentManager, the created pages are listed there, where the dialog's loops find them.
 */
package app.audio.group

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.live.detail.DubListFragment

class DubPagerAdapter(
    private val dialog: AnchorDubDialog,
    manager: FragmentManager,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(manager, lifecycle) {
    /**
     * Arguments are read at creation time. Later changes to searchKey reach a page only through
     * refreshSearch.
     */
    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment = DubListFragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("searchKey", dialog.searchKey)
        bundle.putSerializable("select", dialog.dubBean)
        fragment.arguments = bundle
        return fragment
    }

    override fun getItemCount(): Int {
        // Must stay equal to the number of tab labels the dialog builds.
        return 4
    }

}

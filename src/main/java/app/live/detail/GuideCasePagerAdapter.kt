/*
 * Supplies one GuideCaseFragment2 page per case held by the owning GuideCaseFragment, passing that
 * single case in the page's arguments under "case".
 */
package app.live.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class GuideCasePagerAdapter(
    val fragment: GuideCaseFragment,
    manager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(manager, lifecycle) {

    override fun getItemCount(): Int {
        // Read live from the owner's list, so the page count follows it once the owner refills it.
        return fragment.cases.size
    }

    override fun createFragment(position: Int): Fragment {
        val detailFragment = GuideCaseFragment2()
        val bundle = Bundle()
        bundle.putSerializable("case", fragment.cases[position])
        detailFragment.arguments = bundle
        return detailFragment
    }
}

/*
 * Creates the two pages of the industry container. Position 1 gets a MINE_INDUSTRY
 * IndustryFragment, and position 0 or any other position gets a STORE_INDUSTRY one. Each page
 * takes the host's searchKey as it stands at creation; later edits reach existing pages only
 * through SearchTextWatcher.
 */
package app.store.industry;

import ai.cyvato.dh_live.manager.StoreDataManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class IndustryPagerAdapter2 extends FragmentStateAdapter {
    public final IndustryContainerFragment host;
    public IndustryPagerAdapter2(
            @NonNull IndustryContainerFragment _host,
            @NonNull FragmentManager fragmentManager,
            @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);

        this.host = _host;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position){
            case 0:
            default:
                // Position 0 and default share this branch, so an unexpected position still yields
                // a store page.
                return new IndustryFragment(this.host.searchKey, StoreDataManager.DataType.STORE_INDUSTRY);
            case 1:
                return new IndustryFragment(this.host.searchKey, StoreDataManager.DataType.MINE_INDUSTRY);
        }
    }

    @Override
    public int getItemCount() {
        // Matches the positions handled in createFragment: 0 and 1.
        return 2;
    }
}

/*
 * Supplies the industry pager's pages from StoreDataManager's industry list, creating one
 * IndustryListFragment per industry with the parent's current search key and data type.
 */
package app.store.industry;

import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.manager.StoreDataManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class IndustryPagerAdapter extends FragmentStateAdapter {

    public final IndustryFragment industryFragment;

    public IndustryPagerAdapter(IndustryFragment fragment, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.industryFragment = fragment;
    }

    @Override
    public int getItemCount() {
        // Counted fresh on every call, with the mine flag true only for MINE_INDUSTRY.
        return StoreDataManager.getInstance().getIndustries(this.industryFragment.dataType == StoreDataManager.DataType.MINE_INDUSTRY).size();
    }

    @Override
    public Fragment createFragment(int position) {
        // The position must be within that list; a page created later picks up the search key
        // current at that time.
        Industry industry = (Industry) StoreDataManager.getInstance().getIndustries(this.industryFragment.dataType == StoreDataManager.DataType.MINE_INDUSTRY).get(position);
        IndustryListFragment fragment = new IndustryListFragment(this.industryFragment.searchKey, this.industryFragment.dataType);
        fragment.level1Industry = industry;
        return fragment;
    }
}

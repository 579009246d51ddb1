/*
 * Supplies the single page of IndustryScriptActivity's ViewPager2. That page is one
 * IndustryListFragment with an empty search key and the STORE_INDUSTRY_SUB data type, bound to the
 * activity's current industry at one of two levels.
 */
package app.store.listener;

import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.IndustryScriptActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.store.industry.IndustryListFragment;

public class IndustryPagerAdapter extends FragmentStateAdapter {
    public final IndustryScriptActivity activity;

    public IndustryPagerAdapter(IndustryScriptActivity activity2, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.activity = activity2;
    }

    @Override
    public int getItemCount() {
        // There is a fixed count of one page, so createFragment is only asked for position 0 and
        // ignores its argument.
        return 1;
    }

    @Override
    public Fragment createFragment(int i) {
        IndustryListFragment industryListFragment = new IndustryListFragment("", StoreDataManager.DataType.STORE_INDUSTRY_SUB);
        Industry industry = this.activity.industry;
        // levelId 0 marks a top-level industry, which goes to level1Industry; any other level goes
        // to level2Industry. activity.industry must be non-null by now, or reading levelId throws.
        if (industry.levelId == 0) {
            industryListFragment.level1Industry = industry;
        } else {
            industryListFragment.level2Industry = industry;
        }
        return industryListFragment;
    }
}

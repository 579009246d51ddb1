/*
 * Creates one MyScriptActivity page per industry in StoreDataManager's getIndustries(true) list.
 * Each page is an IndustryListFragment in MINE_CHOOSE mode, filtered by the activity's keyword at
 * creation time, that reports through MyScriptLoadListener.
 */
package app.store.listener;

import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.store.industry.IndustryListFragment;

public class MyScriptPagerAdapter extends FragmentStateAdapter {
    public final MyScriptActivity activity;

    public MyScriptPagerAdapter(MyScriptActivity activity2, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.activity = activity2;
    }

    @Override
    public int getItemCount() {
        // The count is read from the manager on each call and must match the list that
        // MyScriptDataListener used for the tabs; for example, 5 industries give 5 pages.
        return StoreDataManager.getInstance().getIndustries(true).size();
    }

    @Override
    public Fragment createFragment(int i) {
        Industry industry = StoreDataManager.getInstance().getIndustries(true).get(i);
        // The keyword is read only when the page is built; SearchTextWatcher pushes later changes
        // to pages that already exist.
        IndustryListFragment industryListFragment = new IndustryListFragment(this.activity.keyword, StoreDataManager.DataType.MINE_CHOOSE);
        industryListFragment.dataListener = new MyScriptLoadListener(this);
        industryListFragment.level1Industry = industry;
        return industryListFragment;
    }
}

/*
 * Industry browsing page: a horizontal list of industries drives a ViewPager2 with one
 * IndustryListFragment per industry, and a search key is pushed into those list pages. Views are
 * looked up and wired in the first onResume after each onCreateView, guarded by firstLoad. The
 * industry list is filled from StoreDataManager's cache at once and refilled when loadIndustries
 * reports back through IndustryStoreListener. The data type decides whether the header and tab
 * bars show and which industry set is used, and it survives recreation through the saved state.
 */
package app.store.industry;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.manager.StoreDataManager;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.live.detail.BaseFragment;

import app.store.IndustryAdapter;

public class IndustryFragment extends BaseFragment {
    /**
     * Starts empty and is copied into each list page that the pager adapter creates.
     */
    public String searchKey = "";
    public ViewPager2 viewPager;
    public StoreDataManager.DataType dataType;
    public RecyclerView industryList;
    public IndustryAdapter industryAdapter;
    public IndustryFragment(String searchKey, StoreDataManager.DataType dataType) {
        this.dataType = dataType;
        this.searchKey = searchKey;
    }
    // Used by the fragment manager when it restores a page; onCreate takes the data type back
    // from the saved state.
    public IndustryFragment() {
    }
    public View footerBar;
    public View headerBar;
    /**
     * Created with the fragment, so both industry buttons share one listener.
     */
    public View.OnClickListener clickListener = new IndustryClickListener(this);
    public void refreshSearch(String key) {
        searchKey = key;
        // Scans the activity's fragment manager, which is the one the pager adapter is built on,
        // so the pager's list pages are found there.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for(Fragment fragment: fragments) {
            if(fragment instanceof IndustryListFragment) {
                IndustryListFragment listFragment = (IndustryListFragment)fragment;
                listFragment.speechName = searchKey;
                // Each list page shows its refresh spinner and reloads page 1 with the new key.
                listFragment.refreshLayout.setRefreshing(true);
                listFragment.loadScripts(1,listFragment.speechName);
                Log.e("123", "ScriptFragment \u5f00\u59cb\u5237\u65b0");
                Log.e("123", "ScriptFragment refreshSearch key: " + searchKey);
            }
        }
    }
    public void resetSearchKey(String key) {
        searchKey = key;
        // Works like refreshSearch but only stores the key; no page reloads until its next load.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for(Fragment fragment: fragments) {
            if(fragment instanceof IndustryListFragment) {
                IndustryListFragment listFragment = (IndustryListFragment)fragment;
                listFragment.speechName = searchKey;
                Log.e("123", "ScriptFragment mSearchKey: " + listFragment.speechName);
                Log.e("123", "ScriptFragment resetSearchKey key: " + searchKey);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the data type that the no-argument constructor cannot supply; without saved
            // state it keeps the constructor's value or stays null.
            dataType = (StoreDataManager.DataType) savedInstanceState.getSerializable("dataType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dataType", dataType);
    }


    public View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(tag, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_script, container, false);
        // A new view needs new wiring, so onResume is told to run its setup again.
        firstLoad = true;
        return rootView;
    }


    public boolean firstLoad = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e(tag, "onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup runs once per created view; later resumes only do the base class work.
        if(this.firstLoad) {
            industryList = rootView.findViewById(R.id.industry_list);
            viewPager = rootView.findViewById(R.id.view_grp);
            footerBar = rootView.findViewById(R.id.layout_title_tab);
            headerBar = rootView.findViewById(R.id.layout_title);
            rootView.findViewById(R.id.txt_industry_btn).setOnClickListener(clickListener);
            rootView.findViewById(R.id.txt_all_industry).setOnClickListener(clickListener);
            if(dataType == StoreDataManager.DataType.STORE_INDUSTRY) {
                headerBar.setVisibility(View.VISIBLE);
                footerBar.setVisibility(View.VISIBLE);
            } else {
                headerBar.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
            }
            industryList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false));
            industryAdapter = new IndustryAdapter(activity,new IndustryPageSelectListener(this));
            industryList.setAdapter(industryAdapter);
            // Shows the cached industries at once with the first one selected, then asks for a
            // fresh load whose callback replaces them.
            industryAdapter.replaceItems(StoreDataManager.getInstance().getIndustries(dataType != StoreDataManager.DataType.MINE_INDUSTRY));
            industryAdapter.selectItem(0);
            StoreDataManager.getInstance().loadIndustries(new IndustryStoreListener(this), false);

            // Swiping is turned off, so pages change only through industry selection.
            viewPager.setUserInputEnabled(false);

            viewPager.registerOnPageChangeCallback(new IndustryPageChangeListener(this));

            // Built on the activity's fragment manager and lifecycle rather than on this
            // fragment's.
            IndustryPagerAdapter scriptPageAdatper = new IndustryPagerAdapter(this,getBaseActivity().getSupportFragmentManager(), getBaseActivity().getLifecycle());
            viewPager.setAdapter(scriptPageAdatper);
            firstLoad = false;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

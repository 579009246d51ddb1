/*
 * Hosts two pages of industry lists, store and mine, in a ViewPager2 with two text tabs and a
 * search box. The layout is inflated in onCreateView. Views are looked up and wired in onResume,
 * once per inflated view, as tracked by firstLoad. Each edit of the box updates searchKey and
 * passes it to open pages, while new pages read searchKey when the pager adapter creates them. The
 * pages live in the activity's fragment manager, which is where SearchTextWatcher looks for them.
 */
package app.store.industry;

import ai.cyvato.dh_live.R;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.live.detail.BaseFragment;

public class IndustryContainerFragment extends BaseFragment {
    public FragmentStateAdapter pagerAdapter;
    public ViewPager2 viewPager;
    public TextView storeTab;
    public TextView mineTab;
    public EditText searchEdit;
    /**
     * Built together with the fragment, so it already exists when onResume attaches it to both
     * tabs.
     */
    public View.OnClickListener tabClickListener = new TabClickListener(this);
    public View rootView = null;
    public boolean firstLoad = true;
    /**
     * Starts empty. IndustryPagerAdapter2 passes the current value to each page it creates, and
     * SearchTextWatcher rewrites it on every edit.
     */
    public String searchKey = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(tag, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_industry_container, container, false);
        // Reset so that the next onResume wires this newly inflated view; otherwise the fields
        // would keep pointing into the old view.
        firstLoad = true;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.e(tag, "onViewCreated");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstLoad){
            viewPager = (ViewPager2)rootView.findViewById(R.id.viewPager);
            storeTab = (TextView) rootView.findViewById(R.id.store_tab);
            mineTab = (TextView)rootView.findViewById(R.id.mine_tab);
            searchEdit = (EditText)rootView.findViewById(R.id.search_edit);

            storeTab.setOnClickListener(tabClickListener);
            mineTab.setOnClickListener(tabClickListener);

            searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
            searchEdit.addTextChangedListener(new SearchTextWatcher(this));

            //init view pager
            viewPager.setUserInputEnabled(false);
            // The callback restyles storeTab and mineTab, so both must be looked up before it is
            // registered, as done above.
            viewPager.registerOnPageChangeCallback(new IndustryPageChangeListener2(this));
            // The pages are kept by the activity's fragment manager and lifecycle, not by this
            // fragment's child manager.
            pagerAdapter = new IndustryPagerAdapter2(this,
                    getBaseActivity().getSupportFragmentManager(),
                    getBaseActivity().getLifecycle());
            viewPager.setAdapter(pagerAdapter);

            firstLoad = false;
        }
        // Runs on every onResume, not only the first.
        activity.checkToken();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}

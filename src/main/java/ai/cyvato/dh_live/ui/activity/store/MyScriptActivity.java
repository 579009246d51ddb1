/*
 * Sets up a search field, an industry list and a pager, then asks StoreDataManager to load
 * industries and deliver them to a MyScriptDataListener holding this activity. The search field
 * reports both editor actions and text changes to listeners that also hold this activity, and the
 * keyword and selectionMode fields are kept for them.
 */
package ai.cyvato.dh_live.ui.activity.store;

import app.store.listener.MyScriptDataListener;
import app.store.listener.SearchEditorActionListener;
import app.store.listener.SearchTextWatcher;
import app.store.IndustryAdapter;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class MyScriptActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;
    /**
     * The search text starts empty rather than null.
     */
    public String keyword = "";
    public String selectionMode = "choose";
    /**
     * view
     */
    public EditText searchInput;
    /**
     * Neither the list nor the pager is filled in onCreate; their content can only come after the
     * load started at the end of onCreate reports back.
     */
    public RecyclerView list;
    public ViewPager2 pager;
    public IndustryAdapter adapter;


    /*--------------------------------------------------
     | 生命周期（onCreate, onDestroy, onPause, onResume）
     *-------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_script);
        list = findViewById(R.id.industry_list);
        pager = findViewById(R.id.industry_page);
        searchInput = findViewById(R.id.edittext_search_store);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // The load is started last, after every view field is assigned, so a result delivered to
        // the listener finds the views already bound.
        StoreDataManager.getInstance().loadIndustries(new MyScriptDataListener(this), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

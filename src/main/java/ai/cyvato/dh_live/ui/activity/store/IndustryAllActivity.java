/*
 * Fills two lists from data already held by the StoreDataManager singleton, so nothing is loaded
 * here: a horizontal list from rawIndustries and a four-column grid from allIndustries. The
 * industry adapter gets an IndustryScrollListener carrying one shared PlainSmoothScroller. Grid
 * span sizes, grid item callbacks and the close button all go through listener objects that hold
 * this activity.
 */
package ai.cyvato.dh_live.ui.activity.store;

import app.store.listener.IndustryAllCallbackHolder;
import app.store.listener.IndustryCloseListener;
import app.store.listener.IndustryScrollListener;
import app.store.listener.IndustrySpanSizeLookup;
import app.store.IndustryAdapter;
import app.store.IndustryTreeAdapter;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class IndustryAllActivity extends BaseActivity {

    public RecyclerView industryRecycler;
    public RecyclerView scriptRecycler;

    public GridLayoutManager gridLayoutManager;

    public IndustryAdapter industryAdapter;
    public IndustryTreeAdapter scriptAdapter;
    public ArrayList<Industry> industryList;
    public ArrayList<Industry> scriptList;



    /*--------------------------------------------------
     | 生命周期（onCreate, onDestroy, onPause, onResume）
     -------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_industry_all);

        industryRecycler = findViewById(R.id.industry_list);
        scriptRecycler = findViewById(R.id.all_script_list);
        findViewById(R.id.script_close).setOnClickListener(new IndustryCloseListener(this));

        //创建行业的适配器
        PlainSmoothScroller smoothScroller = new PlainSmoothScroller(mContext);
        industryRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The scroller is created once and handed to the scroll listener, so every scroll request
        // it makes uses the start-aligned snapping defined below.
        industryAdapter = new IndustryAdapter(mContext, new IndustryScrollListener(this, smoothScroller));
        industryRecycler.setAdapter(industryAdapter);

        //创建脚本列表的适配器
        gridLayoutManager = new GridLayoutManager(mContext, 4);
        scriptAdapter = new IndustryTreeAdapter(mContext, new IndustryAllCallbackHolder(this));
        // The lookup decides how many of the four columns each grid item takes, and it is set
        // before the manager is attached so the first layout already uses it.
        gridLayoutManager.setSpanSizeLookup(new IndustrySpanSizeLookup(this));
        scriptRecycler.setLayoutManager(gridLayoutManager);
        scriptRecycler.setAdapter(scriptAdapter);

        // These are plain references to the manager's lists, not copies, so later changes made
        // through the manager show through these fields.
        industryList = StoreDataManager.getInstance().rawIndustries;
        scriptList = StoreDataManager.getInstance().allIndustries;

        // The adapter's list is cleared and refilled directly, which bypasses the adapter's change
        // tracking; that is why the full refresh below is required.
        scriptAdapter.items.clear();
        scriptAdapter.items.addAll(scriptList);
        // 通知数据已变更
        scriptAdapter.notifyDataSetChanged();
        industryAdapter.replaceItems(industryList);
        // Selection runs after replaceItems so index 0 refers to the first entry of the list just
        // installed.
        industryAdapter.selectItem(0);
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



    /*-----------
     | 内部功能类
     ----------*/

    //用于行业列表的平滑滚动
    public class PlainSmoothScroller extends LinearSmoothScroller {
        public PlainSmoothScroller(Context c) {
            super(c);
        }

        /**
         * -1 is LinearSmoothScroller's SNAP_TO_START, so a scrolled-to item ends at the left (or
         * top) edge rather than merely coming into view.
         */
        @Override
        public int getHorizontalSnapPreference() {
            return -1;
        }

        @Override
        public int getVerticalSnapPreference() {
            return -1;
        }
    }




}

/*
 * Builds MyScriptActivity's tab strip and pager once the store reports "ok"; any other result is
 * only logged. A horizontal IndustryAdapter is filled from getIndustries(true) and its first tab
 * selected. The pager is then locked against swiping, given a page-change logger and finally a
 * MyScriptPagerAdapter, whose page count comes from the same industry list, so tabs and pages line
 * up by index.
 */
package app.store.listener;

import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import app.store.IndustryAdapter;

public final class MyScriptDataListener implements StoreDataManager.ResultCallback {
    public final MyScriptActivity activity;

    public MyScriptDataListener(MyScriptActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onResult(String str, Object obj) {
        MyScriptActivity activity = this.activity;
        Log.d(activity.TAG, str + "|" + obj);
        if ("ok".equals(str)) {
            // Orientation 0 is LinearLayoutManager's horizontal value, and false keeps the normal
            // item order.
            activity.list.setLayoutManager(new LinearLayoutManager(activity.mContext, 0, false));
            IndustryAdapter adapter = activity.adapter = new IndustryAdapter(activity.mContext, new MyScriptTabSelectListener(activity));
            activity.list.setAdapter(adapter);
            activity.adapter.replaceItems(StoreDataManager.getInstance().getIndustries(true));
            activity.adapter.selectItem(0);
            // With swiping off, page changes come only from code, here MyScriptTabSelectListener
            // reacting to tab picks.
            activity.pager.setUserInputEnabled(false);
            ViewPager2 pager = activity.pager;
            MyScriptPageChangeListener listener = new MyScriptPageChangeListener(activity);
            pager.registerOnPageChangeCallback(listener);
            activity.pager.setAdapter(new MyScriptPagerAdapter(activity, activity.getSupportFragmentManager(), activity.getLifecycle()));
        }
    }
}

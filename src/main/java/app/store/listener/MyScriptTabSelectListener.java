/*
 * Switches MyScriptActivity's pager to the tab picked in the industry strip, logging the tab
 * label, the old page and the new index.
 */
package app.store.listener;

import ai.cyvato.dh_live.ui.activity.store.MyScriptActivity;

import android.util.Log;

import app.store.IndustryAdapter;

public final class MyScriptTabSelectListener implements IndustryAdapter.IndustrySelectListener {
    public final MyScriptActivity activity;

    public MyScriptTabSelectListener(MyScriptActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onIndustrySelected(int i, String str) {
        MyScriptActivity activity = this.activity;
        Log.d(activity.TAG, new StringBuilder().append(str).append("|").append(activity.pager.getCurrentItem()).append("|").append(i).toString());
        // false jumps straight to the page without a scroll animation. The tab index works as a
        // page index because both come from the same industry list.
        activity.pager.setCurrentItem(i, false);
    }
}

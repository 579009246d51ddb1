/*
 * Scrolls IndustryAllActivity's grid to the header row of the industry picked in the side list.
 * The picked index selects from industryList, then scriptList is searched for the level-0 entry
 * with the same id, and the activity's smooth scroller is retargeted and started on
 * gridLayoutManager.
 */
package app.store.listener;

import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.store.IndustryAdapter;

public final class IndustryScrollListener implements IndustryAdapter.IndustrySelectListener {
    public final IndustryAllActivity activity;
    public final IndustryAllActivity.PlainSmoothScroller scroller;

    public IndustryScrollListener(IndustryAllActivity activity2, IndustryAllActivity.PlainSmoothScroller scroller2) {
        this.activity = activity2;
        this.scroller = scroller2;
    }

    @Override
    public final void onIndustrySelected(int i, String str) {
        IndustryAllActivity activity = this.activity;
        RecyclerView.SmoothScroller smoothScroller = this.scroller;
        Log.d(activity.TAG, str + "|" + i);
        if (i >= activity.industryList.size()) return; // industries not loaded yet: nothing to scroll to
        Industry industry = activity.industryList.get(i);
        // Find the position of the matching top-level header in the full list
        int position = 0;
        int index = 0;
        // Example: with scriptList [header A, child, child, header B] and B picked, index reaches
        // 3 and the grid scrolls there. With no match, position stays 0, the top of the grid.
        for (Industry item : activity.scriptList) {
            if (item.levelId == 0 && industry.id == item.id) {
                position = index;
                break;
            }
            index++;
        }
        // The same scroller object serves every selection, so its target is set again before each
        // start.
        smoothScroller.setTargetPosition(position);
        activity.gridLayoutManager.startSmoothScroll(smoothScroller);
    }
}

/*
 * Links the industry list to the pager: picking an industry logs it and moves the pager to the
 * same index without animation, so each list position must correspond to a pager page.
 */
package app.store.industry;

import android.util.Log;

import app.store.IndustryAdapter;

public final class IndustryPageSelectListener implements IndustryAdapter.IndustrySelectListener {
    public final IndustryFragment industryFragment;

    public IndustryPageSelectListener(IndustryFragment fragment) {
        this.industryFragment = fragment;
    }

    @Override
    public final void onIndustrySelected(int position, String tag) {
        Log.d(this.industryFragment.tag, tag + "|" + this.industryFragment.dataType + "|" + position);
        this.industryFragment.viewPager.setCurrentItem(position, false);
    }
}

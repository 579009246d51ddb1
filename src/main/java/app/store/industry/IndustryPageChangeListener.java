/*
 * Pager page-change callback for the industry page; selecting a page only writes its position to
 * the debug log.
 */
package app.store.industry;

import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

public class IndustryPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final IndustryFragment industryFragment;

    public IndustryPageChangeListener(IndustryFragment fragment) {
        this.industryFragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(industryFragment.tag, "industry|" + position);
    }
}

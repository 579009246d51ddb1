package app.store.industry;

import ai.cyvato.dh_live.R;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final IndustryContainerFragment tabFragment;

    public TabClickListener(IndustryContainerFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    /**
     * Tab labels map to fixed pager pages: the main tab is page 1 and the AI cloth tab is page 0.
     */
    @Override
    public final void onClick(View view) {
        IndustryContainerFragment tabFragment = this.tabFragment;
        int viewId = view.getId();
        if (viewId == R.id.tv_tab_main) {
            tabFragment.viewPager.setCurrentItem(1, false);
        } else if (viewId == R.id.tv_tab_ai_cloth) {
            tabFragment.viewPager.setCurrentItem(0, false);
        }

    }
}

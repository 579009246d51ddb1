package app.store.industry;

import ai.cyvato.dh_live.R;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final IndustryContainerFragment tabFragment;

    public TabClickListener(IndustryContainerFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    /**
     * Tab labels map to fixed pager pages: the mine tab is page 1 and the store tab is page 0.
     */
    @Override
    public final void onClick(View view) {
        IndustryContainerFragment tabFragment = this.tabFragment;
        int viewId = view.getId();
        if (viewId == R.id.mine_tab) {
            tabFragment.viewPager.setCurrentItem(1, false);
        } else if (viewId == R.id.store_tab) {
            tabFragment.viewPager.setCurrentItem(0, false);
        }

    }
}

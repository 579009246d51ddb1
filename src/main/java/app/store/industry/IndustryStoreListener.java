package app.store.industry;

import ai.cyvato.dh_live.manager.StoreDataManager;

import android.util.Log;

/**
 * Callback for the industry load started by IndustryFragment. Every result is logged, and an ok
 * status refills the fragment's industry list from StoreDataManager and selects the first entry.
 */
public final class IndustryStoreListener implements StoreDataManager.ResultCallback {
    public final IndustryFragment industryFragment;

    public IndustryStoreListener(IndustryFragment fragment) {
        this.industryFragment = fragment;
    }

    @Override
    public final void onResult(String status, Object data) {
        Log.d(this.industryFragment.tag, status + "|" + data);
        // Any other status leaves the list as it was.
        if ("ok".equals(status)) {
            this.industryFragment.industryAdapter.replaceItems(StoreDataManager.getInstance().getIndustries(this.industryFragment.dataType != StoreDataManager.DataType.MINE_INDUSTRY));
            this.industryFragment.industryAdapter.selectItem(0);
        }
    }
}

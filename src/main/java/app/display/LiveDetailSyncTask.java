package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Hands the detail bean and flag captured at construction to refreshDetail on the holder's
 * control.
 */
public final class LiveDetailSyncTask implements Runnable {
    public final boolean enabled;
    public final LiveDetailBean latestDetail;
    public final DetailUpdateHolder tag;

    public LiveDetailSyncTask(DetailUpdateHolder DetailUpdateHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.tag = DetailUpdateHolder;
        this.latestDetail = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        SmartPlayControl smartPlayControl = this.tag.control;
        LiveDetailBean liveDetailBean = this.latestDetail;
        boolean z = this.enabled;
        // The locals hold the captured values, so this is the same call as
        // refreshDetail(latestDetail, enabled).
        smartPlayControl.refreshDetail(liveDetailBean, z);
    }
}

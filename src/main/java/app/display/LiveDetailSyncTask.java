package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Hands the detail bean and flag captured at construction to addSmartTask on the control.
 */
public final class LiveDetailSyncTask implements Runnable {
    public final boolean enabled;
    public final LiveDetailBean latestDetail;
    public final SmartPlayControl tag;

    public LiveDetailSyncTask(SmartPlayControl control, LiveDetailBean liveDetailBean, boolean z) {
        this.tag = control;
        this.latestDetail = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        SmartPlayControl smartPlayControl = this.tag;
        LiveDetailBean liveDetailBean = this.latestDetail;
        boolean z = this.enabled;
        // The locals hold the captured values, so this is the same call as
        // addSmartTask(latestDetail, enabled).
        smartPlayControl.addSmartTask(liveDetailBean, z);
    }
}

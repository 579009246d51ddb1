package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Hands a detail bean and flag to refreshDetail on the holder's control.
 */
public final class LiveDetailRefreshTask implements Runnable {
    public final boolean enabled;
    public final DetailUpdateHolder liveDetail;
    public final LiveDetailBean owner;

    /**
     * The bean and flag are fixed here, so run uses the values given when the task was built.
     */
    public LiveDetailRefreshTask(DetailUpdateHolder DetailUpdateHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.liveDetail = DetailUpdateHolder;
        this.owner = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        this.liveDetail.control.refreshDetail(this.owner, this.enabled);
    }
}

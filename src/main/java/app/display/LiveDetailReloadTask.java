package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Hands a detail bean and flag to refreshDetail on the holder's control.
 */
public final class LiveDetailReloadTask implements Runnable {
    public final boolean enabled;
    public final DetailUpdateHolder liveDetail;
    public final LiveDetailBean tag;

    /**
     * The bean and flag are fixed here, so run uses the values given when the task was built.
     */
    public LiveDetailReloadTask(DetailUpdateHolder DetailUpdateHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.liveDetail = DetailUpdateHolder;
        this.tag = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        this.liveDetail.control.refreshDetail(this.tag, this.enabled);
    }
}

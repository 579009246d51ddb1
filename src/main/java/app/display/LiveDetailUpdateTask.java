package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Hands a detail bean and flag to refreshDetail on the holder's control.
 */
public final class LiveDetailUpdateTask implements Runnable {
    public final boolean enabled;
    public final DetailUpdateHolder holder;
    public final LiveDetailBean liveDetail;

    /**
     * The bean and flag are fixed here, so run uses the values given when the task was built.
     */
    public LiveDetailUpdateTask(DetailUpdateHolder DetailUpdateHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.holder = DetailUpdateHolder;
        this.liveDetail = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        this.holder.control.refreshDetail(this.liveDetail, this.enabled);
    }
}

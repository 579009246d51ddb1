package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to dispatchDetailNow on the holder's control.
 */
public final class LiveDetailPresentTask implements Runnable {
    public final boolean enabled;
    public final DetailShowHolder liveDetail;
    public final LiveDetailBean owner;

    public LiveDetailPresentTask(DetailShowHolder DetailShowHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.liveDetail = DetailShowHolder;
        this.owner = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        // displayState is read at run time, while the bean and flag were captured at construction.
        LivePlayControl control = this.liveDetail.control;
        control.dispatchDetailNow(this.owner, control.displayState, this.enabled);
    }
}

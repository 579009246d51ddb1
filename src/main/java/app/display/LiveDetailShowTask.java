package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to dispatchDetailNow on the holder's control.
 */
public final class LiveDetailShowTask implements Runnable {
    public final boolean enabled;
    public final LiveDetailBean liveDetail;
    public final DetailShowHolder owner;

    public LiveDetailShowTask(DetailShowHolder DetailShowHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.owner = DetailShowHolder;
        this.liveDetail = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        LivePlayControl control = this.owner.control;
        // displayState is read when the task runs, not when it is built. The bean and flag are the
        // captured ones.
        control.dispatchDetailNow(this.liveDetail, control.displayState, this.enabled);
    }
}

package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to dispatchDetailNow on the holder's control.
 */
public final class LiveDetailRenderTask implements Runnable {
    public final boolean enabled;
    public final DetailShowHolder latest;
    public final LiveDetailBean owner;

    public LiveDetailRenderTask(DetailShowHolder DetailShowHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.latest = DetailShowHolder;
        this.owner = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        // displayState is read at run time, while the bean and flag were captured at construction.
        LivePlayControl control = this.latest.control;
        control.dispatchDetailNow(this.owner, control.displayState, this.enabled);
    }
}

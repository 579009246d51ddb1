package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to dispatchDetailNow on the holder's control.
 */
public final class LiveDetailDisplayTask implements Runnable {
    public final boolean enabled;
    public final DetailShowHolder owner;
    public final LiveDetailBean tag;

    public LiveDetailDisplayTask(DetailShowHolder DetailShowHolder, LiveDetailBean liveDetailBean, boolean z) {
        this.owner = DetailShowHolder;
        this.tag = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        // displayState is read at run time, while the bean and flag were captured at construction.
        LivePlayControl control = this.owner.control;
        control.dispatchDetailNow(this.tag, control.displayState, this.enabled);
    }
}

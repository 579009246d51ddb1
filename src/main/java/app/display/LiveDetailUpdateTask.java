/*
 * Deferred addSmartTask call whose control, bean and flag are final fields set once, so running
 * the task again repeats the identical call.
 */
package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Hands a detail bean and flag to addSmartTask on the control.
 */
public final class LiveDetailUpdateTask implements Runnable {
    public final boolean enabled;
    public final SmartPlayControl holder;
    public final LiveDetailBean liveDetail;

    public LiveDetailUpdateTask(SmartPlayControl control, LiveDetailBean liveDetailBean, boolean z) {
        this.holder = control;
        this.liveDetail = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        this.holder.addSmartTask(this.liveDetail, this.enabled);
    }
}

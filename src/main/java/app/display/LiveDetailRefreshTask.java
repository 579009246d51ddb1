/*
 * Runnable that captures a SmartPlayControl, a LiveDetailBean and a flag at construction, and
 * makes one addSmartTask call with them on whatever thread runs it.
 */
package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Hands a detail bean and flag to addSmartTask on the control.
 */
public final class LiveDetailRefreshTask implements Runnable {
    public final boolean enabled;
    public final SmartPlayControl liveDetail;
    public final LiveDetailBean owner;

    public LiveDetailRefreshTask(SmartPlayControl control, LiveDetailBean liveDetailBean, boolean z) {
        this.liveDetail = control;
        this.owner = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        this.liveDetail.addSmartTask(this.owner, this.enabled);
    }
}

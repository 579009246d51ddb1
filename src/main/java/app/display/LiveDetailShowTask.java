package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to addGenerateTextTask on the control.
 */
public final class LiveDetailShowTask implements Runnable {
    public final boolean enabled;
    public final LiveDetailBean liveDetail;
    public final GptPlayControl owner;

    public LiveDetailShowTask(GptPlayControl control, LiveDetailBean liveDetailBean, boolean z) {
        this.owner = control;
        this.liveDetail = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        GptPlayControl control = this.owner;
        // goodsId is read when the task runs, not when it is built. The bean and flag are the
        // captured ones.
        control.addGenerateTextTask(this.liveDetail, control.goodsId, this.enabled);
    }
}

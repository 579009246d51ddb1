package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to addGenerateTextTask on the control.
 */
public final class LiveDetailPresentTask implements Runnable {
    public final boolean enabled;
    public final GptPlayControl liveDetail;
    public final LiveDetailBean owner;

    public LiveDetailPresentTask(GptPlayControl control, LiveDetailBean liveDetailBean, boolean z) {
        this.liveDetail = control;
        this.owner = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        // goodsId is read at run time, while the bean and flag were captured at construction.
        GptPlayControl control = this.liveDetail;
        control.addGenerateTextTask(this.owner, control.goodsId, this.enabled);
    }
}

package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to addGenerateTextTask on the control.
 */
public final class LiveDetailRenderTask implements Runnable {
    public final boolean enabled;
    public final GptPlayControl latest;
    public final LiveDetailBean owner;

    public LiveDetailRenderTask(GptPlayControl control, LiveDetailBean liveDetailBean, boolean z) {
        this.latest = control;
        this.owner = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        // goodsId is read at run time, while the bean and flag were captured at construction.
        GptPlayControl control = this.latest;
        control.addGenerateTextTask(this.owner, control.goodsId, this.enabled);
    }
}

package app.display;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;

/**
 * Forwards a detail bean and flag to addGenerateTextTask on the control.
 */
public final class LiveDetailDisplayTask implements Runnable {
    public final boolean enabled;
    public final GptPlayControl owner;
    public final LiveDetailBean tag;

    public LiveDetailDisplayTask(GptPlayControl control, LiveDetailBean liveDetailBean, boolean z) {
        this.owner = control;
        this.tag = liveDetailBean;
        this.enabled = z;
    }

    public final void run() {
        // goodsId is read at run time, while the bean and flag were captured at construction.
        GptPlayControl control = this.owner;
        control.addGenerateTextTask(this.tag, control.goodsId, this.enabled);
    }
}

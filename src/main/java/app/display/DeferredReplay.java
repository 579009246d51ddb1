/*
 * Runnable that asks the GptPlayControl held by the given CheckGptTaskCallback to add a
 * text-generation task, reading liveDetail and goodsId from the control when it runs and passing
 * the captured flag.
 */
package app.display;

public final /* synthetic */ class DeferredReplay implements Runnable {
    public final /* synthetic */ CheckGptTaskCallback f$0;
    public final /* synthetic */ boolean f$1;

    public /* synthetic */ DeferredReplay(CheckGptTaskCallback checkGptTaskCallback, boolean z) {
        this.f$0 = checkGptTaskCallback;
        this.f$1 = z;
    }

    public final void run() {
        CheckGptTaskCallback checkGptTaskCallback = this.f$0;
        boolean z = this.f$1;
        GptPlayControl gptPlayControl = checkGptTaskCallback.control;
        gptPlayControl.addGenerateTextTask(gptPlayControl.liveDetail, gptPlayControl.goodsId, z);
    }
}

/*
 * A Runnable that, when run, calls addGenerateTextTask on the GptPlayControl held by f$0, passing
 * that control's liveDetail and goodsId and the boolean f$1. liveDetail and goodsId are read at
 * run time, not when the task is built.
 */
package app.display;

public final /* synthetic */ class MuteTaskA implements Runnable {
    public final /* synthetic */ CheckTtsTaskCallback f$0;
    public final /* synthetic */ boolean f$1;

    public /* synthetic */ MuteTaskA(CheckTtsTaskCallback checkTtsTaskCallback, boolean z) {
        this.f$0 = checkTtsTaskCallback;
        this.f$1 = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CheckTtsTaskCallback checkTtsTaskCallback = this.f$0;
        boolean z = this.f$1;
        GptPlayControl gptPlayControl = checkTtsTaskCallback.control;
        gptPlayControl.addGenerateTextTask(gptPlayControl.liveDetail, gptPlayControl.goodsId, z);
    }
}

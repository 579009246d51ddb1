/*
 * Runnable that submits a new smart task by calling addSmartTask on the GenerateTaskCallback's
 * control, using control.liveDetail read when it runs and the captured auto-mode flag;
 * GenerateTaskCallback posts it after an unexpected response code.
 */
package app.display;

public final /* synthetic */ class RetryDispatch implements Runnable {
    public final /* synthetic */ GenerateTaskCallback f$0;
    public final /* synthetic */ boolean f$1;

    public /* synthetic */ RetryDispatch(GenerateTaskCallback generateTaskCallback, boolean z) {
        this.f$0 = generateTaskCallback;
        this.f$1 = z;
    }

    public final void run() {
        GenerateTaskCallback generateTaskCallback = this.f$0;
        boolean z = this.f$1;
        SmartPlayControl smartPlayControl = generateTaskCallback.control;
        smartPlayControl.addSmartTask(smartPlayControl.liveDetail, z);
    }
}

/*
 * Runnable that re-polls a generation task by calling the static SmartPlayControl.checkTextResult
 * with the callback's control and the captured task id and flag; GenerateTaskCallback posts it
 * 5000 ms after a network error.
 */
package app.display;

public final /* synthetic */ class RetryQueryTask implements Runnable {
    public final /* synthetic */ GenerateTaskCallback f$0;
    public final /* synthetic */ int f$1;
    public final /* synthetic */ boolean f$2;

    public /* synthetic */ RetryQueryTask(GenerateTaskCallback generateTaskCallback, int i, boolean z) {
        this.f$0 = generateTaskCallback;
        this.f$1 = i;
        this.f$2 = z;
    }

    public final void run() {
        GenerateTaskCallback generateTaskCallback = this.f$0;
        int i = this.f$1;
        boolean z = this.f$2;
        SmartPlayControl.checkTextResult(generateTaskCallback.control, i, z);
    }
}

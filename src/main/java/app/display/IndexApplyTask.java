/*
 * Runnable that passes the captured index and flag to SmartPlayControl.checkTextResult, using the
 * control read from the callback at run time.
 */
package app.display;

public final class IndexApplyTask implements Runnable {
    public final boolean enabled;
    public final int index;
    public final GenerateTaskCallback owner;

    public IndexApplyTask(GenerateTaskCallback generateTaskCallback, int i, boolean z) {
        this.owner = generateTaskCallback;
        this.index = i;
        this.enabled = z;
    }

    public final void run() {
        SmartPlayControl.checkTextResult(this.owner.control, this.index, this.enabled);
    }
}

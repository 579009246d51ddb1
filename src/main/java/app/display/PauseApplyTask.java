package app.display;

/**
 * Calls addSmartTask with control.liveDetail as it is at run time. Only the flag is captured
 * here.
 */
public final class PauseApplyTask implements Runnable {
    public final boolean enabled;
    public final GenerateTaskCallback owner;

    public PauseApplyTask(GenerateTaskCallback generateTaskCallback, boolean z) {
        this.owner = generateTaskCallback;
        this.enabled = z;
    }

    public final void run() {
        SmartPlayControl control = this.owner.control;
        control.addSmartTask(control.liveDetail, this.enabled);
    }
}

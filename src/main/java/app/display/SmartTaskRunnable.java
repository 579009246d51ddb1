/*
 * Runs the next smart task request for the callback's control, passing force as addSmartTask's
 * today flag, with that control's current live detail.
 */
package app.display;

public final class SmartTaskRunnable implements Runnable {
    public final GenerateTaskCallback owner;
    public final boolean force;

    public SmartTaskRunnable(GenerateTaskCallback generateTaskCallback, boolean force) {
        this.owner = generateTaskCallback;
        this.force = force;
    }

    @Override
    public final void run() {
        owner.control.addSmartTask(owner.control.liveDetail, this.force);
    }
}
